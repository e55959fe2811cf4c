/*
 * Plain holder for one push message's fields, or a posted notification's id.
 */
package com.drateto.utility;

public class DratetoNotification 
{
	public String msgID = null;
	public String msg = null;
	public int id;
	public String type = null;
	public String idCode = null;
	public String ctime = null;
	public String time = null;
}
