/*
 * Carries one route query between components: the start and end points as longitude/latitude plus
 * address, province, city and area strings, the transit and driving RouteLine lists from the Baidu
 * map search, a plain string list, and a flag saying which kind of route applies. Setters store
 * the given references and getters return them unchanged, so a caller that later changes a list it
 * passed in also changes what this bean returns.
 */
package com.zenrator.model;

import com.baidu.mapapi.search.core.RouteLine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RouteBean implements Serializable{

	private static final long serialVersionUID = 2837436866757350341L;
	/**
	 * Defaults to 0 until setrouteflag is called, so a bean whose flag was never set reads as
	 * transit.
	 */
	private int routeflag;//0为公交，1为驾车
    public double getstLong() {
		return stLong;
	}
	public void setstLong(double stLong) {
		this.stLong = stLong;
	}
	public double getstLat() {
		return stLat;
	}
	public void setstLat(double stLat) {
		this.stLat = stLat;
	}
	public double getendLong() {
		return endLong;
	}
	public void setendLong(double endLong) {
		this.endLong = endLong;
	}
	public double getendLat() {
		return endLat;
	}
	public void setendLat(double endLat) {
		this.endLat = endLat;
	}
	public String getstAddr() {
		return stAddr;
	}
	public void setstAddr(String stAddr) {
		this.stAddr = stAddr;
	}
	public String getstProvince() {
		return stProvince;
	}
	public void setstProvince(String stProvince) {
		this.stProvince = stProvince;
	}
	public String getstCity() {
		return stCity;
	}
	public void setstCity(String stCity) {
		this.stCity = stCity;
	}
	public String getstArea() {
		return stArea;
	}
	public void setstArea(String stArea) {
		this.stArea = stArea;
	}
	public String getendAddr() {
		return endAddr;
	}
	public void setendAddr(String endAddr) {
		this.endAddr = endAddr;
	}
	public String getendProvince() {
		return endProvince;
	}
	public void setendProvince(String endProvince) {
		this.endProvince = endProvince;
	}
	public String getendCity() {
		return endCity;
	}
	public void setendCity(String endCity) {
		this.endCity = endCity;
	}
	public String getendArea() {
		return endArea;
	}
	public void setendArea(String endArea) {
		this.endArea = endArea;
	}
	/**
	 * Coordinates stay 0.0 until their setters run, and no setter here checks ranges or compares
	 * the start with the end.
	 */
	private double stLong;
    private double stLat;
    private double endLong;
    private double endLat;
    private String stAddr;
    private String stProvince;
    private String stCity;
    private String stArea;
    private String endAddr;
    private String endProvince;
    private String endCity;
    private String endArea;
	/**
	 * Getter names differ from the fields: getTransitRoute returns TransitRouteList and
	 * getDrivingRoute returns DrivingRouteList, and each list is null until its setter is called.
	 */
	public List<RouteLine> getTransitRoute(){
		return TransitRouteList;
	}
	public void setTransitRouteList(List<RouteLine> rt){
		this.TransitRouteList=rt;
	}
	public List<RouteLine> getDrivingRoute(){
		return DrivingRouteList;
	}
	public void setroute(ArrayList<String> route){
		this.route=route;
	}
	public ArrayList<String> getroute(){
		return route;
	}
	public void setDrivingRouteList(List<RouteLine> rt){
		this.DrivingRouteList=rt;
	}
	private List<RouteLine> TransitRouteList;
	private List<RouteLine> DrivingRouteList;
	private ArrayList<String> route;
	public int getrouteflag(){
		return routeflag;
	}
	public void setrouteflag(int rf){
		routeflag=rf;
	}
}
