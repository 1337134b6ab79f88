/*
 * A public-field holder with no methods; every field starts at 0 or null until assigned.
 */
package com.selnono.client.domain;

public class VideoEntity {
	public int ID;
	public String title;
	public  int size;
	public  int duration;
	public String  filePath;
}
