package com.zensavex.logic;

import android.text.Html;

/**
 * 封装一些字符窜的格式化方法，以及Html格式转化
 * 
 *
 */
public class StringFormat 
{

	 /**
	  * 格式化String并给其中添加html特制染色需要带%s的格式
	  * 
	  * @param resources                             String格式
	  * @param word                                      要添加Hatml格式的字符串信息，需要的更多字符串信息需要自行添加
	  * @param color                                      染色的颜色
	  * @return                                              最终的格式
	  */
	 public static CharSequence OneColorWord(String resources,String word,String color)
	 {
		 String newText="<font color=\'"+color+"\'>"+word+"</font>";
    	 
    	 String form=String.format(resources, newText);
    	 
    	 return Html.fromHtml(form);
	 }
	 
	 /**
	  * 格式化String并给其中添加html特制染色需要带%s的格式
	  * 
	  * @param resources                             String格式
	  * @param word1                                    要添加Hatml格式的字符串信息，需要的更多字符串信息需要自行添加
	  * @param word2                                      同上
	  * @param color                                      染色的颜色
	  * @return                                              最终的格式
	  */
	 public static CharSequence TwoColorWord(String resources,String word1,String word2,String color)
	 {
		 String newText1="<font color=\'"+color+"\'>"+word1+"</font>";
    	 
		 String newText2="<font color=\'"+color+"\'>"+word2+"</font>";
    	 
    	 String form=String.format(resources, newText1,newText2);
    	 
    	 return Html.fromHtml(form);
	 }
	 
	 /**
	  * 格式化String带%s的格式
	  * 
	  * @param resources                             String格式
	  * @param word                                      要填入的字符串
	  * @return                                              最终的格式
	  */
	 public static String OneWord(String resources,String word)
	 {

		 String form=String.format(resources, word);
    	 
    	 return form;
	 }
	 
	 /**
	  * 格式化String带%s的格式
	  * 
	  * @param resources                             String格式
	  * @param word1                                    要填入的字符串
	  * @param word2                     				         同上
	  * @return                                              最终的格式
	  */
	 public static String TwoWord(String resources,String word1,String word2)
	 {

		 String form=String.format(resources, word1,word2);
    	 
    	 return form;
	 }
}
