package com.zenrator.model;

import java.io.Serializable;

/**
 * One charging order. The station name and address are copied into the order, and the start and
 * end times are strings, not parsed dates.
 */
public class OrderBean implements Serializable {

	private static final long serialVersionUID = 7831354042755981136L;
	/* US Ord Id varchar(45) 订单编号 */
	private String USOrdId;
	/* US Ord CsName varchar(45) 充电站名称 */
	private String USOrdCsName;
	/* US Ord CsAddr varchar(45) 充电站地址 */
	private String USOrdCsAddr;
	/* US Ord StartTime datetime 充电开始时间 */
	private String USOrdStartTime;
	/* US Ord EndTime datetime 充电结束时间 */
	private String USOrdEndTime;
	/* US Ord ServiceFee float Default ‘2.5’ 服务费(元/Kwh) */
	private double ServiceFee;

	/**
	 * The fee is stored exactly as given. The 2.5 per kWh default in the column note is not
	 * applied here, so callers must pass the value themselves.
	 */
	public OrderBean(String USOrdId, String USOrdCsName, String USOrdCsAddr,
			String USOrdStartTime, String USOrdEndTime, double ServiceFee) {
		this.USOrdId = USOrdId;
		this.USOrdCsName = USOrdCsName;
		this.USOrdCsAddr = USOrdCsAddr;
		this.USOrdStartTime = USOrdStartTime;
		this.USOrdEndTime = USOrdEndTime;
		this.ServiceFee = ServiceFee;
	}

	public String getUSOrdId() {
		return USOrdId;
	}

	public void setUSOrdId(String USOrdId) {
		this.USOrdId = USOrdId;
	}

	public String getUSOrdCsName() {
		return USOrdCsName;
	}

	public void setUSOrdCsName(String USOrdCsName) {
		this.USOrdCsName = USOrdCsName;
	}

	public String getUSOrdCsAddr() {
		return USOrdCsAddr;
	}

	public void setUSOrdCsAddr(String USOrdCsAddr) {
		this.USOrdCsAddr = USOrdCsAddr;
	}

	public String getUSOrdStartTime() {
		return USOrdStartTime;
	}

	public void setUSOrdStartTime(String USOrdStartTime) {
		this.USOrdStartTime = USOrdStartTime;
	}

	public String getUSOrdEndTime() {
		return USOrdEndTime;
	}

	public void setUSOrdEndTime(String USOrdEndTime) {
		this.USOrdEndTime = USOrdEndTime;
	}
	
	
}
