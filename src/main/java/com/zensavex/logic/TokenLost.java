/*
 * Converts a token lifetime into an absolute expiry, stored as a string of epoch milliseconds, and
 * later tests that string against the clock. Type "1" reads the lifetime as milliseconds and any
 * other type as seconds, so pass the same type to both methods.
 */
package com.zensavex.logic;

/**
 *  获取授权过期时间
 * 
 * 进去比较对比时间是否过了授权时间
 *
 */
public class TokenLost {

	private static final String SINA_TYPE="1";
	
	/**
	 * 
	 * @param expires_in        token有效时长
	 * @return                          授权过期时间                   
	 */
	public static String tokenLostTime(Long expires_in,String Type)
	{
		String lostTime=null;
		
		if(Type.equals(SINA_TYPE))
		{
			 lostTime=String.valueOf(System.currentTimeMillis()+expires_in);
		}		
		else
		{
			 lostTime=String.valueOf(System.currentTimeMillis()+(expires_in*1000));
		}
		
		return lostTime;
		
	}
	
	/**
	 * 用于对比时间是否超过过期时间
	 * 
	 * @param lostTime   过期时间
	 * @return         true 已过期    false  未过期 
	 */
	public static boolean tokenTimeExpire(String lostTime,String type)
	{
		boolean isTimeLost=false;
		if(type.equals(SINA_TYPE))
		{
			long time=Long.valueOf(lostTime)- System.currentTimeMillis();
			
			if(time<=3600)
			{
				System.out.println("授权到期");
				isTimeLost=true;
			}
		}
		else 
		{
			// Remaining milliseconds divided by 1000 give seconds: an expiry 1,800,000 ms ahead
			// gives 1800 and counts as expired.
			long inTime=(Long.valueOf(lostTime)- System.currentTimeMillis())/1000;
			
			// 小于一小时过期时间都算 过期
			if(inTime<=3600)
			{
				System.out.println("授权到期");
				isTimeLost=true;
			}
		}
		return isTimeLost;
	}
}
