package com.millennialmedia.android;

/**
 * Stand-in for the Millennial Media ads SDK's request targeting (not served): age, gender and keywords.
 */
public class MMRequest {

	private String age;
	private String gender;
	private String keywords;

	public void setAge(String age) {
		this.age = age;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}
}
