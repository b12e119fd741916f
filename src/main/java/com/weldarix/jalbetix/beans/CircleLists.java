/*
 * Plain holder for three display strings, a name, words and a time, with no parsing or validation.
 */
package com.weldarix.jalbetix.beans;

/**
 * Unlike the other beans in this package, it is not Serializable.
 */
public class CircleLists
{
	private String circleName;
	private String circleWords;
	private String circleTime;
	/**
	 * Leaves all three fields null until the setters are called, so toString then prints "null"
	 * for each of them.
	 */
	public CircleLists()
	{
		super();
	}

	public CircleLists(String circleName, String circleWords, String circleTime)
	{
		super();
		this.circleName = circleName;
		this.circleWords = circleWords;
		this.circleTime = circleTime;
	}

	public String getCircleName()
	{
		return circleName;
	}

	public void setCircleName(String circleName)
	{
		this.circleName = circleName;
	}

	public String getCircleWords()
	{
		return circleWords;
	}

	public void setCircleWords(String circleWords)
	{
		this.circleWords = circleWords;
	}

	public String getCircleTime()
	{
		return circleTime;
	}

	public void setCircleTime(String circleTime)
	{
		this.circleTime = circleTime;
	}

	@Override
	public String toString()
	{
		return "CircleLists [circleName=" + circleName + ", circleWords="
				+ circleWords + ", circleTime=" + circleTime + "]";
	}

}
