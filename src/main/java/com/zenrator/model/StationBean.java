package com.zenrator.model;

import java.io.Serializable;

/**
 * One charging station as read from the station table. The distance field is filled in separately
 * from the others.
 */
public class StationBean implements Serializable,Comparable<StationBean>{

	private static final long serialVersionUID = -4598155068139710062L;
	/* SR CS CsId varchar(45) 充电站编号 */
	private String CSId;
	/* SR CS CsName varchar(45) 充电站名称 */
	private String CSName;
	/* SR CS CsAddr varchar(45) 充电站地址 */
	private String CSAddr;
	/* SR CS CsProvince varchar(45); */
	private String CSProvince;
	/* SR CS CsCity varchar(45) */
	private String CSCity;
	/* SR CS CsArea varchar(45) */
	private String CSArea;
	/* SR CS Datetime datetime; */
	private String Datetime;
	/* SR CS CsDis varchar(45) 经纬度计算得出 */
	private String CSDis;
	/* SR CS CsLatiValue decimal(10,8) 纬度值 */
	private double CSLatiValue;
	/* SR CS CsLongValue decimal(11, 8) 经度值 */
	private double CSLongValue;
	/* SR CS CsMode tinyint(1) 模式状态： 0-无；1-直流；2-交流；3-交直流 */
	private int CSMode;
	/* SR CS CsFast int default ‘0’ 快充个数 */
	private String CSFast;
	/* SR CS CsSlow int default ‘0’ 慢充个数 */
	private String CSSlow;
	/* SR CS CsSum varchar(45) */
	private String CSSum;
	/* SR CS OperatorId varchar(45) 运营商编号 */
	private String OperatorID;
	/* SR CS CsIsOrder tinyint(1) 是否可预约 0-不可预约 1-可预约 */
	private int CSIsOrder;
	/* SR CS ParkId char(5) 电站图标编号 */
	private String ParkID;
	/* SR CS ChargeFee float 充电费用 */
	private float ChargeFee;
	/* SR CS ServiceFee float 服务费用 */
	private float ServiceFee;
	/* SR CS ParkFee varchar(45) 停车费用 */
	private String ParkFee;
	/* SR CS Feenotes text 费用说明 */
	private String Feenotes;
	/* SR CS CsPub tinyint(1) 充电站类型 0-公用 1-自用 */
	private int CSPub;
	/* SR CS CsState tinyint(1) 充电站状态 0-故障 1-正常 */
	private int CSState;
	/* SR CS CsTime text 营业时间 */
	private String CSTime;
	/* SR CS CsPhone varchar(11) 充电站电话 */
	private String CSPhone;
	/* SR CS CsNotes text 充电站详情 */
	private String CSNotes;
	
	/**
	 * Leaves every field null or zero. The int codes then read as mode 0 (none), not bookable,
	 * public, and state 0 (fault) until they are set.
	 */
	public StationBean(){
		
	}
	/***
	 * 构造函数，接受信息，初始化对象
	 * @param CsId
	 * @param CsName
	 * @param CsAddr
	 * @param CsProvince
	 * @param CsCity
	 * @param CsArea
	 * @param Datetime
	 * @param CsLatiValue
	 * @param CsLongValue
	 * @param CsMode
	 * @param CsFast
	 * @param CsSlow
	 * @param CsSum
	 * @param OperatorId
	 * @param CsIsOrder
	 * @param ParkFee
	 * @param ChargeFee
	 * @param ServiceFee
	 * @param Feenotes
	 * @param CsPub
	 * @param CsState
	 * @param CsTime
	 * @param CsPhone
	 * @param CsNotes
	 */
	public StationBean(String CsId, String CsName, String CsAddr,
			String CsProvince, String CsCity, String CsArea, String Datetime,
			double CsLatiValue, double CsLongValue, int CsMode, String CsFast,
			String CsSlow, String CsSum, String OperatorId, int CsIsOrder,
			String ParkFee, float ChargeFee, float ServiceFee, String Feenotes,
			int CsPub, int CsState, String CsTime, String CsPhone, String CsNotes) {
		// In the argument list ParkFee comes before ChargeFee and ServiceFee, unlike the field
		// order. CSDis and ParkID are not parameters, so they stay null until their setters run.
		this.CSId = CsId;
		this.CSName = CsName;
		this.CSAddr = CsAddr;
		this.CSProvince = CsProvince;
		this.CSCity = CsCity;
		this.CSArea = CsArea;
		this.Datetime = Datetime;
		this.CSLatiValue = CsLatiValue;
		this.CSLongValue = CsLongValue;
		this.CSMode = CsMode;
		this.CSFast = CsFast;
		this.CSSlow = CsSlow;
		this.CSSum = CsSum;
		this.OperatorID = OperatorId;
		this.CSIsOrder = CsIsOrder;
		this.ParkFee = ParkFee;
		this.ChargeFee = ChargeFee;
		this.ServiceFee = ServiceFee;
		this.Feenotes = Feenotes;
		this.CSPub = CsPub;
		this.CSState = CsState;
		this.CSTime = CsTime;
		this.CSPhone = CsPhone;
		this.CSNotes = CsNotes;
	}

	/************************************************************** 设置器和获取器 *******************************************************/
	public String getCSId() {
		return CSId;
	}

	public void setCSId(String CsId) {
		this.CSId = CsId;
	}

	public String getCSName() {
		return CSName;
	}

	public void setCSName(String CsName) {
		this.CSName = CsName;
	}

	public String getCSAddr() {
		return CSAddr;
	}

	public void setCSAddr(String CsAddr) {
		this.CSAddr = CsAddr;
	}

	public String getCSProvince() {
		return CSProvince;
	}

	public void setCSProvince(String CsProvince) {
		this.CSProvince = CsProvince;
	}

	public String getCSCity() {
		return CSCity;
	}

	public void setCSCity(String CsCity) {
		this.CSCity = CsCity;
	}

	public String getCSArea() {
		return CSArea;
	}

	public void setCSArea(String CsArea) {
		this.CSArea = CsArea;
	}

	public String getDatetime() {
		return Datetime;
	}

	public void setDatetime(String Datetime) {
		this.Datetime = Datetime;
	}

	public String getCSDis() {
		return CSDis;
	}

	/**
	 * CSDis is set by neither constructor; it is only filled through this setter.
	 */
	public void setCSDis(String CsDis) {
		this.CSDis = CsDis;
	}

	public double getCSLatiValue() {
		return CSLatiValue;
	}

	/**
	 * The constructor takes latitude first and longitude second, so keep that order when passing
	 * coordinates.
	 */
	public void setCSLatiValue(double CsLatiValue) {
		this.CSLatiValue = CsLatiValue;
	}

	public double getCSLongValue() {
		return CSLongValue;
	}

	public void setCSLongValue(double CsLongValue) {
		this.CSLongValue = CsLongValue;
	}

	public int getCSMode() {
		return CSMode;
	}

	public void setCSMode(int CsMode) {
		this.CSMode = CsMode;
	}

	public String getCSFast() {
		return CSFast;
	}

	/**
	 * The fast and slow charger counts are integers in the table but strings here, so parse them
	 * before adding. CSSum is also a string.
	 */
	public void setCSFast(String CsFast) {
		this.CSFast = CsFast;
	}

	public String getCSSlow() {
		return CSSlow;
	}

	public void setCSSlow(String CsSlow) {
		this.CSSlow = CsSlow;
	}

	public String getCSSum() {
		return CSSum;
	}

	public void setCSSum(String CsSum) {
		this.CSSum = CsSum;
	}

	public String getOperatorID() {
		return OperatorID;
	}

	public void setOperatorID(String OperatorId) {
		this.OperatorID = OperatorId;
	}

	public int getCSIsOrder() {
		return CSIsOrder;
	}

	public void setCSIsOrder(int CsIsOrder) {
		this.CSIsOrder = CsIsOrder;
	}

	public String getParkID() {
		return ParkID;
	}

	public void setParkID(String ParkId) {
		this.ParkID = ParkId;
	}

	public float getChargeFee() {
		return ChargeFee;
	}

	/**
	 * Fees are float, so a value such as 0.8 is held only approximately. Round when showing money.
	 */
	public void setChargeFee(float ChargeFee) {
		this.ChargeFee = ChargeFee;
	}

	public float getServiceFee() {
		return ServiceFee;
	}

	public void setServiceFee(float ServiceFee) {
		this.ServiceFee = ServiceFee;
	}

	public String getParkFee() {
		return ParkFee;
	}

	public void setParkFee(String ParkFee) {
		this.ParkFee = ParkFee;
	}

	public String getFeenotes() {
		return Feenotes;
	}

	public void setFeenotes(String Feenotes) {
		this.Feenotes = Feenotes;
	}

	public int getCSPub() {
		return CSPub;
	}

	public void setCSPub(int CsPub) {
		this.CSPub = CsPub;
	}

	public int getCSState() {
		return CSState;
	}

	public void setCSState(int CsState) {
		this.CSState = CsState;
	}

	public String getCSTime() {
		return CSTime;
	}

	public void setCSTime(String CsTime) {
		this.CSTime = CsTime;
	}

	public String getCSPhone() {
		return CSPhone;
	}

	public void setCSPhone(String CsPhone) {
		this.CSPhone = CsPhone;
	}

	public String getCSNotes() {
		return CSNotes;
	}

	public void setCSNotes(String CsNotes) {
		this.CSNotes = CsNotes;
	}

	@Override
	public int compareTo(StationBean o) {
		return 0;
	}
}
