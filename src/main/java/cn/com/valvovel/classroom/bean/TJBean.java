/*
 * Holds one element of a data array like the sample below, with every value kept as a String. The
 * sample's numeric counts total_answers, correct_answers and answered therefore need parsing by
 * callers. Fields an element lacks, such as sxda in the second sample, stay null. Name and uid are
 * not in the sample and are filled only through their setters.
 */
package cn.com.valvovel.classroom.bean;

import java.io.Serializable;

public class TJBean implements Serializable {
	/*{
	    "msg": "查询成功",
	    "data": [
	        {
	            "total_answers": 0,
	            "correct_answers": 0,
	            "answered": 0,
	            "is_true": 1,
	            "sxda": "1234"
	        },
	        {
	            "total_answers": 10,
	            "correct_answers": 4,
	            "answered": 5,
	            "is_true": 1
	        }
	    ],
	    "ret": 1
	}*/
	
	private String  total_answers;
	/**
	 * The sample sends 10 as a JSON number, but this getter returns it as text such as "10".
	 */
	public String getTotal_answers() {
		return total_answers;
	}

	public void setTotal_answers(String total_answers) {
		this.total_answers = total_answers;
	}

	public String getCorrect_answers() {
		return correct_answers;
	}

	public void setCorrect_answers(String correct_answers) {
		this.correct_answers = correct_answers;
	}

	public String getAnswered() {
		return answered;
	}

	public void setAnswered(String answered) {
		this.answered = answered;
	}

	private String  correct_answers;
	private String  answered;

	public String getIs_true() {
		return is_true;
	}

	public void setIs_true(String is_true) {
		this.is_true = is_true;
	}

	private String is_true; // 此人是否答对

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSxda() {
		return sxda;
	}

	public void setSxda(String sxda) {
		this.sxda = sxda;
	}

	private String name;
	private String sxda;
	private String uid;
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}
