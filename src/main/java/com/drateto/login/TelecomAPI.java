/*
 * Runs one authorization request for path and hands the reply to Authorize.receiveAuthInfo. The
 * transport depends on the charge stored in MobileInfo: charge 3 uses a DefaultHttpClient routed
 * through a fixed proxy with the device user agent, and every other charge uses
 * ApacheClientConnect. Failures raise a message through Middle.notification, and most of them also
 * write "Y" to "showTele" so that TeleChoice shows the plan picker on its next init.
 */
package com.drateto.login;

import com.drateto.finance.Middle;
import com.drateto.network.ApacheClientConnect;
import com.drateto.object.Logger;
import com.drateto.object.MobileInfo;
import com.drateto.object.SystemMessage;
import com.drateto.object.Utility;
import com.drateto.utility.MyUtility;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class TelecomAPI implements Runnable {
	private Middle ma ;
	private String path ;
	private Authorize authorize ;	
	public TelecomAPI(Middle ma , String path , Authorize authorize){
		this.ma = ma ;
		this.path = path ;	
		this.authorize = authorize ;
		Logger.debug("tele path=="+path);
	}
	
	@Override
	public void run() {
		MobileInfo m = MobileInfo.getInstance();
		Utility u = Utility.getInstance();
		SystemMessage sm = SystemMessage.getInstance();
			if( m.getCharge() == 3 ){ // vibo
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpHost proxy = HttpHost.create(MyUtility.getServerHost("http://172.24.128.36:8080"));
				httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY , proxy);
				httpClient.getParams().setParameter("http.useragent" ,  m.getUA() );
				// Ten-second limit on opening the connection.
				httpClient.getParams().setParameter("http.connection.timeout", new Integer(10000));

				HttpGet httpget = new HttpGet( path );
				HttpResponse response ;
				try{
					response = httpClient.execute(httpget);
					int code = response.getStatusLine().getStatusCode();			
					// Only status 200 passes the body on, as bytes; any other status reports the
					// code in the error message.
					if( code == 200 ){
						String value = EntityUtils.toString(response.getEntity());				
						authorize.receiveAuthInfo( u.readBytes(value) , 0 );
					}
					else{
						u.saveFile(ma.getMyActivity(), "showTele", u.readBytes("Y"));
						ma.notification(0, sm.getMessage("WITH_VIBO_AUTH_ERROR", Integer.toString(code)) );
					}
				}
				catch( Exception e ){
					u.saveFile(ma.getMyActivity(), "showTele", u.readBytes("Y"));
					ma.notification(0, sm.getMessage("WITH_VIBO_AUTH_ERROR1"));
				}
			}
			else{
				ApacheClientConnect acc = new ApacheClientConnect();
				String value = acc.get( ma.getMyActivity() , path  );
				// Status 0 counts as success; statuses other than 0 to 4 produce neither a
				// callback nor a message.
				if( acc.receiveStatusCode == 0 ){
					// Charges 2 and 5 pass the reply as a String and all others as bytes, which
					// selects a different receiveAuthInfo overload.
					if( m.getCharge() == 2 || m.getCharge() == 5 ){	
						authorize.receiveAuthInfo( value , 0 );
					}
					else{
						authorize.receiveAuthInfo( u.readBytes(value) , 0 );
					}
				}
				else if( acc.receiveStatusCode == 1 ){
					// For this product ID, status 1 leaves "showTele" unchanged, so the picker
					// stays hidden on restart.
					if( m.getProdID(2).equals("CHT") ){
						ma.notification(0, sm.getMessage("WITH_TELE_AUTH_EXCEPTION", value) );
					}
					else{
						u.saveFile(ma.getMyActivity(), "showTele", u.readBytes("Y"));
						ma.notification(0, sm.getMessage("CAN_NOT_GET_SERVER_IP_EXIT", value) );
					}
				}
				else if( acc.receiveStatusCode == 3 || acc.receiveStatusCode == 2 ){
					u.saveFile(ma.getMyActivity(), "showTele", u.readBytes("Y"));
					ma.notification(0, sm.getMessage("CONNECT_TIMEOUT"));
				}
				else if( acc.receiveStatusCode == 4 ){	
					u.saveFile(ma.getMyActivity(), "showTele", u.readBytes("Y"));
					ma.notification(0, sm.getMessage("YOUR_NETWORK_SETTING_ERROR"));
				}
			}
	}


}
