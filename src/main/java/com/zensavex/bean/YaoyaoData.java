/*
 * Carries a set of display texts and counters as Strings, filled by setters and read by getters
 * with no parsing or checks.
 */
package com.zensavex.bean;

/**
 * 摇摇乐
 * 
 */
public class YaoyaoData {
	private String NumText;
	private String FrequencyText;
	private String TimesText;
	/**
	 * Times and TimesNum, like DoFuBi and FuBi, are separate fields the class never relates; any
	 * arithmetic on them needs parsing from text and a null check.
	 */
	private String Times;
	private String TimesNum;
	private String DoFuBi;
	private String FuBi;
	private String StartText;

	public String getNumText() {
		return NumText;
	}

	public void setNumText(String numText) {
		this.NumText = numText;
	}

	public String getFrequencyText() {
		return FrequencyText;
	}

	public void setFrequencyText(String frequencyText) {
		this.FrequencyText = frequencyText;
	}

	public String getTimesText() {
		return TimesText;
	}

	public void setTimesText(String timesText) {
		this.TimesText = timesText;
	}

	public String getTimes() {
		return Times;
	}

	public void setTimes(String times) {
		this.Times = times;
	}

	public String getTimesNum() {
		return TimesNum;
	}

	public void setTimesNum(String timesNum) {
		this.TimesNum = timesNum;
	}

	public String getDoFuBi() {
		return DoFuBi;
	}

	public void setDoFuBi(String doFuBi) {
		this.DoFuBi = doFuBi;
	}

	public String getFuBi() {
		return FuBi;
	}

	public void setFuBi(String fuBi) {
		this.FuBi = fuBi;
	}

	public String getStartText() {
		return StartText;
	}

	public void setStartText(String startText) {
		this.StartText = startText;
	}

}
