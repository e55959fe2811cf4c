package com.drateto.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;

import com.drateto.finance.I;
import com.drateto.finance.ICallBack;
import com.drateto.finance.IObserver;
import com.drateto.finance.Middle;
import com.drateto.finance.ReceivePersonMessage;
import com.drateto.finance.STKItem;
import com.drateto.finance.Telegram;
import com.drateto.object.Logger;
import com.drateto.object.DratetoTelegram;
import com.drateto.object.MobileInfo;
import com.drateto.object.SystemMessage;
import com.drateto.object.Utility;
import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.UserGroup;
import com.drateto.utility.AppInfo;
import com.drateto.utility.INotification;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * 網路連線部分
 */
public class NetworkHandle
{
	public static final int QUERY = 0;
	public static final int PUSH = 1;
	public static final int TP= 2;
	
	public static final int DISCONNECT = 1;//網路連線中斷,次數已用完
	public static final int CHECK_CONNECT = 2;//回驗網路狀態
	public static final int CONNECTED = 0;//網路連線成功
	
	private int timeNo = 0;//主要是計算每一次送出的電文時間序號
	private int queryServerIPIndex,
				pushServerIPIndex,
				tpServerIPIndex;//取IP資訊的index
	
	private int tpLastSequceNo=0;
	
	private boolean sendQueryEchoToCheckConnected,
					sendPushEchoToCheckConnected,
					sendTPEchoToCheckConnected;
	
	private DratetoSocket query,push,tp;//QUEUE電文連線,PUSH服務連線,用戶電文連線
	private Hashtable<Integer,DratetoPackage> queryQueue,tpQueue;
	private INotification notification;
	
	private boolean tpLogin,
					closeAllSocketConnection;
	
	private InetSocketAddress[] proxyIP;//通過proxy的IP HOST
	private boolean[] hasProxy;//有沒有proxy
	private int createSocketCount[];//第一行為QUERY socket,第二行為PUSH socket,第三行為交易 socket
	private InetSocketAddress currentQueryIP,currentPushIP,currentTPIP;
	private ArrayList<InetSocketAddress> queryServerIP,pushServerIP,tpServerIP;
	private String queryServerPrivateIP,pushServerPrivateIP,tpServerPrivateIP;//查詢伺服器IP
	private long lastServerReceiverTime[];//最後一次接收到伺服器的時間
	private int checkConnectStatusTime = 50000,//多久未收到伺服器封包即視為連線中斷
				echoTime=30000,//連續沒有收封包時所FORCE CLIENT送出ECHO時間
				connectTimeout=50000;//與SERVER建到連線時所用等到LOGON逾時時間
	private String subData;
	
	private long[] beforeSendTime;
	private String[] beforeTelegram;
	private String[] checkTelegram;
	private long checkTelegramTime;
	
	private MobileInfo mobileInfo;
	private Utility utility;
	private NetworkMonitor networkMonitor;
	
	private ReceivePersonMessage receivePersonMessage;
	private IObserver observer;
	private Middle middle;
	
	private ACCInfo accInfo;
	private SystemMessage systemMessage;
	private ArrayList<String> httpsUrl;
	private int httpsUrlIndex;
	
	public NetworkHandle(Middle middle)
	{
		this.middle=middle;
		queryQueue=new Hashtable<Integer,DratetoPackage>();
		tpQueue=new Hashtable<Integer,DratetoPackage>();
		utility = Utility.getInstance();
		mobileInfo=MobileInfo.getInstance();
		accInfo=ACCInfo.getInstance();
		systemMessage=SystemMessage.getInstance();
		createSocketCount=new int[3];
		lastServerReceiverTime = new long[]{System.currentTimeMillis(),
												System.currentTimeMillis(),
												System.currentTimeMillis()};
		proxyIP=new InetSocketAddress[3];
		hasProxy=new boolean[3];
		networkMonitor=new NetworkMonitor(this);
		networkMonitor.start();
	}
	
	/**
	 * 設定多久未收到伺服器封包即視為連線中斷
	 * @param checkStatusTime
	 */
	public void setCheckConnectStatusTime(int checkStatusTime)
	{
		this.checkConnectStatusTime=checkStatusTime;
	}

	/** How long a link may go without a packet from its server before it counts as lost. */
	public int getCheckConnectStatusTime()
	{
		return checkConnectStatusTime;
	}
	
	/**
	 * 設定連續沒有收封包時所FORCE CLIENT送出ECHO時間
	 * @param echoTime
	 */
	public void setEchoTime(int echoTime)
	{
		this.echoTime=echoTime;
	}
	
	/**
	 * 與SERVER建到連線時所用等到LOGON逾時時間
	 * @param connectTimeout
	 */
	public void setConnectTimeout(int connectTimeout)
	{
		this.connectTimeout=connectTimeout;
	}
	
	public void stopNetworkMonitor()
	{
		if(networkMonitor!=null)
		{
			networkMonitor.stop();
			networkMonitor=null;
		}
	}
	
	/**
	 * 設定連到哪一個資料來源
	 * @param serverName:伺服器名稱
	 * @param currentIP
	 */
	public void setServerCurrentIP(int serverName,InetSocketAddress currentIP)
	{
		if(serverName==QUERY)
		{
			currentQueryIP=currentIP;
		}
		else if(PUSH==serverName)
		{
			currentPushIP=currentIP;
		}
		else
		{
			currentTPIP=currentIP;
		}
	}
	
	/**
	 * 開始連線
	 * @param serverName:連線名稱,如查詢,登入
	 */
	public void startConnect(int serverName)
	{
		stopConnect(serverName,false);
		if(serverName==QUERY)
		{
			query=new DratetoSocket(QUERY, this);
			query.startThread();
		}
		else if(PUSH==serverName)
		{
			push=new DratetoSocket(PUSH, this);
			push.startThread();
		}
		else if(TP==serverName)
		{
			tpLogin=true;
			tp=new DratetoSocket(TP, this);
			tp.startThread();
		}
	}
	
	/**
	 * 強行中斷指定的Socket
	 * @param serverName:連線名稱,如查詢,登入
	 * @param tpConnectInit
	 */
	public void stopConnect(int serverName,boolean tpConnectInit)
	{
		if(serverName==QUERY)
		{
			queryQueue.clear();
			if(query!=null)
			{
				query.stopThread();
				query=null;
			}
		}
		else if(PUSH==serverName)
		{
			observer=null;
			if(push!=null)
			{
				push.stopThread();
				push=null;
			}
		}
		else if(TP==serverName)
		{
			if(tpConnectInit)
			{
				tpLogin=false;
				tpServerIP=null;
				tpServerIPIndex=0;
			}
			tpQueue.clear();
			if(tp!=null)
			{
				tp.stopThread();
				tp=null;
			}
		}
	}
	
	public ArrayList<String> getHttpUrl()
	{
		if(httpsUrl==null)
			httpsUrl=new ArrayList<String>();
		return httpsUrl;
	}
	
	/**
	 * 每個資料來源在遠端可能有多個屬於的IP可以連線
	 * @param serverName:連線名稱,如查詢,登入
	 * @return:傳回IP個數
	 */
	public int getSocketIPCount(int serverName)
	{
		int count = 0;
		if(serverName==QUERY)
		{
			if(queryServerIP!=null)
				count=queryServerIP.size();
		}
		else if(PUSH==serverName)
		{
			if(pushServerIP!=null)
				count=pushServerIP.size();
		}
		else if(TP==serverName)
		{
			if(tpServerIP!=null)
				count=tpServerIP.size();
		}
		return count;
	}
	
	/**
	 * 取得每個SOCKET連到哪個IP的資訊
	 * @param serverName:連線名稱,如查詢,登入
	 * @return:連上的IP
	 */
	public String getSocketCurrentConnectionIP(int serverName)
	{
		return serverName==QUERY ? currentQueryIP.getAddress().getHostAddress()
				:PUSH==serverName ? currentPushIP.getAddress().getHostAddress()
				:TP==serverName ? currentTPIP.getAddress().getHostAddress():null;
	}
	
	/**
	 * 為防止連續送出相同的電文
	 * @param id:指令所對應請求的ID
	 */
	public void setCheckTelegramID(String[] id)
	{
		checkTelegram=id;
		if(checkTelegram!=null)
		{
			beforeSendTime=new long[checkTelegram.length];
			beforeTelegram=new String[checkTelegram.length];
		}
	}
	
	/**
	 * 檢查連續送出相同的電文之時間間距
	 * @param t:時間間距
	 */
	public void setCheckTelegramTime(String t)
	{
		checkTelegramTime=Long.parseLong(t);
	}
	
	/**
	 * 是否為連續送出相同的封包
	 * @param telegram:欲送出的電文
	 * @return:
	 * 		回傳結果,當為true時為連續發送同一個封包
	 * 		false時為正常
	 */
	private boolean isResend(String telegram)
	{
		if(telegram!=null&&checkTelegram!=null)
		{
			for(int i=0;i<checkTelegram.length;i++)
			{
				if(telegram.indexOf(checkTelegram[i])>-1)
				{
					if(telegram.equals(beforeTelegram[i]))
					{
						if((System.currentTimeMillis()-beforeSendTime[i])<checkTelegramTime)
							return true;
						beforeSendTime[i]=System.currentTimeMillis();
					}
					else
					{
						beforeTelegram[i]=telegram;
						beforeSendTime[i]=System.currentTimeMillis();
					}
					break;
				}
			}
		}
		return false;
	}
	
	public void publishTPCommandToHttps(byte[] b)
	{
		httpsUrlIndex=(httpsUrlIndex+1)%httpsUrl.size();
		HttpsConnect https=new HttpsConnect(middle,httpsUrl.get(httpsUrlIndex),this);
		https.write(b);
		Thread t=new Thread(https);
		t.start();
	}
	
	/**
	 * 發送報價伺服器的電文
	 * @param callback:指令收到回傳結果後的callback對象
	 * @param command:欲發送的電文
	 * @param cmd:要發送自訂電文表示碼
	 */
	public void publishQueryCommand(ICallBack callback,String command,String type,int cmd,int priority)
	{
		publishQueryCommand(callback,command,type,cmd,priority,false);
	}
	
	/**
	 * 發送報價伺服器的電文
	 * @param callback:指令收到回傳結果後的callback對象
	 * @param command:欲發送的電文
	 * @param cmd:要發送自訂電文表示碼
	 */
	public synchronized void publishQueryCommand(ICallBack callback,String command,String type,int cmd,int priority,boolean parseData)
	{
		if(command!=null)
			Logger.debug(command);
		
		timeNo++;
		
		byte[] b;
		if(cmd==I.C_S_ECHO)
		{
			b=new byte[]{(byte)'0'};
		}
		else
		{
			b=NetworkUtility.generate(command,type,connectTimeout);
		}
		
		byte[] header=NetworkUtility.generateHeader(timeNo, b.length, cmd);
		byte[] buffer=new byte[header.length+b.length];
		System.arraycopy(header, 0, buffer, 0, header.length);
		System.arraycopy(b, 0, buffer, header.length, b.length);

		if(query!=null&&query.write(buffer))
		{
			if(callback!=null)
			{
				DratetoPackage p=new DratetoPackage();
				p.callback=callback;
				p.priority=priority;
				p.sendCommandTime=System.currentTimeMillis();
				p.parseData=parseData;
				queryQueue.put(timeNo, p);
			}
		}
		Logger.debug("Query Queue數量=="+queryQueue.size());
	}
	
	/**
	 * 發送push伺服器 & ＴＰ的電文
	 * @param id:請求時所用的代碼
	 * @param subCmd:突發行為,可為1,2,3
	 */
	public synchronized void publishPushTPCommand(String id,int subCmd)
	{
		if(subCmd==I.C_S_REGDATA
				||subCmd==I.C_S_DEREGDATA)
		{
			byte data[]=NetworkUtility.appendDataInfo(id);
				
			byte serviceName[]=NetworkUtility.appendServiceInfo("@"+mobileInfo.getProdID(1));
			byte h[]=NetworkUtility.generateHeader(1,data.length+serviceName.length,subCmd);

			byte sendCommand[]=new byte[data.length+serviceName.length+h.length];
			System.arraycopy(h, 0, sendCommand, 0, h.length);
			System.arraycopy(serviceName, 0, sendCommand, h.length, serviceName.length);
			System.arraycopy(data, 0, sendCommand, h.length+serviceName.length, data.length);
			if(tp!=null)
				tp.write(sendCommand);
		}
	}
	
	public boolean publishTPCommand(ICallBack callback,String command,int cmd,int priority)
	{
		return publishTPCommand(callback,command,cmd,mobileInfo.getProdID(1),priority,false);
	}
	
	public boolean publishTPCommand(ICallBack callback,String command,int cmd,String type,int priority)
	{
		return publishTPCommand(callback,command,cmd,type,priority,false);
	}
	
	/**
	 * 發送交易伺服器的電文
	 * @param callback:指令收到回傳結果後的callback對象
	 * @param command:欲發送的電文
	 * @param cmd:要發送自訂電文表示碼
	 */
	public synchronized boolean publishTPCommand(ICallBack callback,String command,int cmd,String type,int priority,boolean parseData)
	{
		if(command!=null)
			Logger.debug(command);
		boolean sendSuccess=false;
			if(isResend(command))
			{
				middle.notification(3,systemMessage.getMessage("TP_TELEGRAM_RESEND"));
			}
			else
			{
				timeNo++;
			
				byte[] b;
				if(cmd==I.C_S_ECHO)
				{
					b=new byte[]{(byte)'0'};
				}
				else
				{
					b=NetworkUtility.generate(utility.readBytes(command+'\u0000'),type,connectTimeout);
				}
				byte[] header=NetworkUtility.generateHeader(timeNo, b.length, cmd);
				byte[] buffer=new byte[header.length+b.length];
				System.arraycopy(header, 0, buffer, 0, header.length);
				System.arraycopy(b, 0, buffer, header.length, b.length);
				
				if(accInfo.isTPHttpsProtocol()&&cmd!=I.C_S_ECHO)
				{
					middle.publishTPCommandToHttps(buffer);
					sendSuccess=true;
				}
				else
				{
					if(tp!=null&&tp.write(buffer))
						sendSuccess=true;
					
					if(sendSuccess&&cmd!=I.C_S_ECHO)
					{
						DratetoPackage p=new DratetoPackage();
						p.callback=callback;
						p.priority=priority;
						p.sendCommandTime=System.currentTimeMillis();
						p.parseData=parseData;
						tpQueue.put(timeNo, p);
					}
					else
					{
						Logger.debug("券商Queue數量=="+tpQueue.size());
						sendSuccess=false;
					}
				}
			}
		return sendSuccess;
	}
	
	/**
	 * 當 SOCKET 接收及傳送的封包一段時間未超過規定時間(echoTime),會定時發送長短封包
	 * 這也可以確認網路的連通狀態
	 */
	public void sendEcho()
	{
		if((System.currentTimeMillis()-lastServerReceiverTime[0])>echoTime&&query!=null&&query.isConnected())
		{
			Logger.debug("send query echo");
			publishQueryCommand(null,null,null,I.C_S_ECHO,DratetoPackage.FRONT_RUN);
		}
		if((System.currentTimeMillis()-lastServerReceiverTime[1])>echoTime&&push!=null&&push.isConnected())
		{
			Logger.debug("send push echo");
			publishPushCommand(null,I.C_S_ECHO,"");
		}
		if((System.currentTimeMillis()-lastServerReceiverTime[2])>echoTime&&tp!=null&&tp.isConnected())
		{
			Logger.debug("send tp echo");
			publishTPCommand(null,null,I.C_S_ECHO,DratetoPackage.FRONT_RUN);
		}
	}
	
	/**
	 * 定時檢查sockt的連線狀態
	 */
	public void checkConnectStatus()
	{
			if(query!=null&&query.isConnected()&&
					(System.currentTimeMillis()-lastServerReceiverTime[0])>checkConnectStatusTime)
			{
				Logger.debug("checkConnectStatus serverName==0");
				stopConnect(QUERY,false);
				networkConnectCallback(QUERY,DISCONNECT);
			}
			else if(push!=null&&push.isConnected()&&
					(System.currentTimeMillis()-lastServerReceiverTime[1])>checkConnectStatusTime)
			{
				Logger.debug("checkConnectStatus serverName==1");
				stopConnect(PUSH,false);
				networkConnectCallback(PUSH,DISCONNECT);
			}
			else if(tp!=null&&tp.isConnected()&&
					(System.currentTimeMillis()-lastServerReceiverTime[2])>checkConnectStatusTime)
			{
				Logger.debug("checkConnectStatus serverName==2");
				stopConnect(TP,false);
				networkConnectCallback(TP,DISCONNECT);
			}
	}
	
	/**
	 * 立即發送訊息
	 * @param r:接收推播個人訊息的對象
	 * @param message:傳送訊息
	 */
	public void orderPersonMessage(ReceivePersonMessage r,String message)
	{
		this.receivePersonMessage=r;
		publishPushCommand(message,I.C_S_REGDATA,"MSG");
	}
	
	public ReceivePersonMessage getReceivePersonMessage()
	{
		return receivePersonMessage;
	}
	
	/**
	 * 發送推播伺服器的電文 
	 * @param id:請求時所用的代碼
	 * @param subCmd:突發行為,可為1,2,3
	 * @param serviceInfo:要請求的推播服務須送出所對應的字串
	 */
	public synchronized void publishPushCommand(String id,int subCmd,String serviceInfo)
	{
		byte sendCommand[] = null;
		if(subCmd==I.C_S_REGDATA
				||subCmd==I.C_S_DEREGDATA)
		{
			Logger.info((subCmd==I.C_S_REGDATA?"subscribe":"unsubscribe")+
					"Push publish=="+id);
			
			byte data[]=NetworkUtility.appendDataInfo(id);
			byte serviceName[]=NetworkUtility.appendServiceInfo(serviceInfo);
			byte h[]=NetworkUtility.generateHeader(1,data.length+serviceName.length,subCmd);
			
			sendCommand=new byte[data.length+serviceName.length+h.length];
			System.arraycopy(h,0,sendCommand,0,h.length);
			System.arraycopy(serviceName,0,sendCommand,h.length,serviceName.length);
			System.arraycopy(data,0,sendCommand,h.length+serviceName.length,data.length);
		}
		else if(subCmd==I.C_S_ECHO)
		{
			sendCommand=NetworkUtility.generateHeader(1,0,subCmd);
		}
		if(push!=null)
			push.write(sendCommand);
	}
	
	/**
	 * Intend to read data from server and process it.
	 * @param name: 伺服器名稱
	 * @param b:The buffer of header and data.
	 * @param p:The array of packet header, the packet total length, command info, etc
	 */
	public void readDataProcess(int name,byte[] b,int[] p)
	{
		if(PUSH!=name)
		{
			lastServerReceiverTime[name]=System.currentTimeMillis();
		}
		if(name==QUERY&&p[2]!=2999)
		{
			if(p[2]==I.S_C_MSG)
			{
				int i=0;
				utility.getIntegerFromBytes(b,i);
				i+=4;
				utility.getIntegerFromBytes(b,i);
				i+=4;
				int msgCaptionLen=utility.getIntegerFromBytes(b,i);
				i+=4;
				int msgDocLen=utility.getIntegerFromBytes(b,i);
				i+=4;
				byte[] bytes=utility.readBytes(b,i,msgCaptionLen);
				int lenBak=16+bytes.length;
				String msgCaption=utility.readString(bytes);
				bytes=utility.readBytes(b,lenBak,msgDocLen);
				lenBak+=bytes.length;
				String msgDoc=utility.readString(bytes);
			}
			else 
			{
				if(p[2]==I.S_C_ECHO)
				{
					int start=0;
					char type='\u0000';
					for(int i=0;i<b.length;i++)
					{
						if(b[i]==(byte)'T'||b[i]==(byte)'I'||b[i]==(byte)'P')
						{
							start=i+1;
							type=(char)b[i];
						}
						else if(b[i]==(byte)2)
						{
							String date;
							if(type=='T')
							{
								date=utility.readString(b,start,i-start);
								AppInfo.echoYear=Integer.parseInt(date.substring(0,4));
								long dateLong=utility.getUTC(date)-System.currentTimeMillis();
								mobileInfo.setMargin(dateLong);
								type='\u0000';
							}
							else if(type=='P')
							{
								queryServerPrivateIP=utility.readString(b,start,i-start);
							}
						}
					}
					
					if(sendQueryEchoToCheckConnected)
					{
						sendQueryEchoToCheckConnected=false;
						query.setConnectStatus(true);
						networkConnectCallback(QUERY,CONNECTED);
					}
				}
				else
				{
					if(queryQueue.containsKey(p[0]))
					{
						//查詢伺服器Process
						DratetoPackage dratetoPackage=queryQueue.get(p[0]);
						queryQueue.remove(p[0]);
						processDratetoPackage(dratetoPackage,b,p[2],QUERY);
					}
				}
			}
		}
		else//推播及交易伺服器
		{
			if(name==PUSH)
			{
				subData=null;
				if(p[2]==I.S_C_ECHO)
				{
					int start=0;
					String type=null;
					for(int i=0;i<b.length;i++)
					{
						if(b[i]==(byte)'P')
						{
							start=i+1;
							type="P";
						}
						else if(b[i]==(byte)2&&type!=null&&type.indexOf("P")>-1)
						{
							pushServerPrivateIP=utility.readString(b,start,i-start);
						}
					}
					
					if(sendPushEchoToCheckConnected)
					{
						sendPushEchoToCheckConnected=false;
						push.setConnectStatus(true);
						networkConnectCallback(PUSH,CONNECTED);
					}
					lastServerReceiverTime[name]=System.currentTimeMillis();
				}
				else if(p[2]==101)
				{
				}
				else if(p[2]==103)
				{
				}
				else if(p[2]==I.S_C_PUSHDATA)
				{
					p[1]=utility.getIntegerFromBytes(b,11);
					p[2]=utility.getIntegerFromBytes(b,15);
					subData=utility.readString(b,19,p[1]);
					if(b[0]=='M'&&b[1]=='S'&&b[2]=='G')
					{
						try
						{
							receivePersonMessage.setPushMessage(middle, utility.readString(utility.readBytes(b,19+p[1],p[2])));
						} catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					else if(b[0]=='S'&&b[1]=='T'&&b[2]=='K'&&b[3]=='E'&&b[4]=='X'&&b[5]=='S')
					{
						notificationPushData(subData,utility.readBytes(b, 19+p[1]+4, p[2]-4),0,false);
					}
					else
					{
						notificationPushData(subData, utility.readBytes(b, 19+p[1]+4, p[2]-4),
								utility.getIntegerFromBytes(b, p[1]+19),true);
					}
				}
			}
			else if(name==TP)
			{
				if(p[2]==101)
				{
				}
				else if(p[2]==103)
				{
				}
				else if(p[2]==I.S_C_PUSHDATA)
				{
					int subDataLen=utility.getIntegerFromBytes(b,11);
					int dataLen=utility.getIntegerFromBytes(b,15);
					String id=utility.readString(b,19,subDataLen);
					Logger.debug("主動回報訊息:subscribeAccount="+accInfo.getSubscribeAccount()+",id=="+id);
					if(utility.readString(b,0,11).equals("@"+mobileInfo.getProdID(1))
							&&accInfo.getSubscribeAccount().indexOf(id)>-1)
					{
						
						String[] tpMessage=utility.readString(b, subDataLen+19, dataLen).split(";");
						String[] msg=new String[3];
						for(int i=0;i<tpMessage.length;i++)
						{
							if(tpMessage[i].indexOf("T=")>-1)
								msg[0]=tpMessage[i].substring(tpMessage[i].indexOf("T=")+2);
							else if(tpMessage[i].indexOf("M=")>-1)
								msg[1]=tpMessage[i].substring(tpMessage[i].indexOf("M=")+2);
							else if(tpMessage[i].indexOf("K=")>-1)
							{
								if(!UserGroup.getInstance().receiveActionMessage(id, tpMessage[i].substring(tpMessage[i].indexOf("K=")+2)))
								{
									Logger.debug("形態不對就跳出");
									return;
								}
							}
						}
						msg[2]=id;
						
						if(msg[0]!=null)
						{
							if(msg[0].equals("CA")&&(p[0]!=tpLastSequceNo||p[0]==-1))
							{
								if(!MobileInfo.getCAPackage)
								{
									MobileInfo.getCAPackage=true;
									activeMessage(msg,id);
								}
							}
							else
							{
								if(p[0]!=tpLastSequceNo)
								{
									boolean isOrder=msg[0].equals("ORDER");
									if(isOrder&&accInfo.isOrderTurnOn()
											||!isOrder&&accInfo.isDealTurnOn())
									{
										if(isOrder&&accInfo.isOrderVibrateTurnOn()
												||!isOrder&&accInfo.isDealVibrateTurnOn())
											middle.vibrate();
										if(isOrder&&accInfo.isOrderVideoTurnOn()
												||!isOrder&&accInfo.isDealVideoTurnOn())
											middle.mediaPlayer();
										activeMessage(msg,id);
									}
								}
							}
							tpLastSequceNo=p[0];
						}
					}
				}
				else if(p[2]==I.S_C_ECHO)
				{
					int start=0;
					String type=null;
					for(int i=0;i<b.length;i++)
					{
						if(b[i]==(byte)'P')
						{
							start=i+1;
							type="P";
						}
						else if(b[i]==(byte)2&&type!=null&&type.indexOf("P")>-1)
						{
							tpServerPrivateIP=utility.readString(b,start,i-start);
						}
					}
					
					if(sendTPEchoToCheckConnected)
					{
						sendTPEchoToCheckConnected=false;
						tp.setConnectStatus(true);
						networkConnectCallback(TP,CONNECTED);
					}
				}
				else
				{
					if(tpQueue.containsKey(p[0]))
					{
						DratetoPackage dratetoPackage=tpQueue.get(p[0]);
						tpQueue.remove(p[0]);
						processDratetoPackage(dratetoPackage,b,p[2],TP);
					}
				}
			}
		}
		b=null;
	}
	
	private void processDratetoPackage(DratetoPackage dratetoPackage,byte[] b,int cmd,int serverName)
	{
		Utility utility=Utility.getInstance();
		SystemMessage systemMessage=SystemMessage.getInstance();
		Telegram tele=new Telegram();
		try
		{
			tele.source=new byte[b.length+1];
			System.arraycopy(b, 0, tele.source, 0, b.length);
			
			//UInt32 StatusCode ;	 //Application error code or system error code
			tele.gatewayCode=utility.getIntegerFromBytes(b,0);
			if(tele.gatewayCode==0)
			{
			 //成功則代表當次封包拆解完成在這邊類別組回電訊
			 //再去判斷是否RUN CALLBACK METHOD : Success or Error
				byte[] content;
				if(cmd == I.S_C_THIRDPARTY_GETEX)
				{
					content = utility.readBytes(b,8,b.length - 8);
				}
				else
				{
					content = NetworkUtility.uncompress(utility.readBytes(b,8,b.length - 8),utility.getIntegerFromBytes(b,4));
				}
				
				for(int j=0;j<10;j++)
				{
					if(content[j]=='\u0000')
					{
						tele.funcID=utility.readString(content,0,j);
						break;
					}
				}
				
				if(content[10]=='\u0000')
				{
					tele.peterCode=utility.getIntegerFromBytes(content,11);
					tele.message="("+tele.peterCode+")"+
							utility.readString(content,19,utility.getIntegerFromBytes(content,15));
				}
				else
				{
					if(dratetoPackage.parseData)
					{
						tele.data=utility.readBytes(content,11,content.length-11);
					}
					else
					{
						if(serverName==QUERY)
						{
							DratetoTelegramParse.parseQueryTelegram(tele,tele.funcID,content,cmd);
						}
						else if(serverName==TP)
						{
							if(middle.tpParse==null)
							{
								tele.peterCode=-9998;
								tele.message="("+tele.peterCode+")"+
										systemMessage.getMessage("TP_MODULE_MISSING");
							}
							else
							{
								if(middle.parseLoginTelegram)
									middle.tpParse.parse(middle,tele,tele.funcID, content,mobileInfo.getProdID(1),Utility.getInstance());
								else
								{
									tele.peterCode=-9998;
									tele.message="("+tele.peterCode+")"+
											systemMessage.getMessage("TURN_OFF_TP_PARSE");
								}
							}
						}
						else
						{
							tele.peterCode=-9999;
							tele.message="("+tele.peterCode+")"+
									systemMessage.getMessage("ILLEGAL_CONNECTION_CALLBACK");
						}
					}
				}
			}
			else
			{
				tele.message="("+tele.gatewayCode+")"+utility.readString(b,4,b.length-4);
				if(tele.gatewayCode==3006||tele.gatewayCode==3008)
					tele.message+=accInfo.getMessage("ERR_W_300X");
			}
		}
		catch(Exception e)
		{
			Logger.debug("Parse Fail",e);
			tele.gatewayCode=-9997;
			if(serverName==QUERY)
				tele.message="("+tele.gatewayCode+")"+systemMessage.getMessage("QUERY_PARSE_FAIL");
			else
				tele.message="("+tele.gatewayCode+")"+systemMessage.getMessage("TP_PARSE_FAIL");
		}
		try
		{
			dratetoPackage.callback.callback(tele);
		}
		catch(Exception choo)
		{
			Logger.debug(systemMessage.getMessage("VIEW_ERROR"),choo);
			middle.notification(3,systemMessage.getMessage("VIEW_ERROR"));
		}
	}
	
	public void notificationPushData(String subData,byte[] d,int len,boolean isCompress)
	{
		if(isCompress)
		{
			try
			{
				d=NetworkUtility.uncompress(d,len);
			} catch (Exception e)
			{
				Logger.debug("",e);
			}
		}
		
		try
		{
			if(observer!=null)
				observer.pushAlarm(subData,d);
		} catch (Exception e)
		{
			Logger.debug("",e);
		}
	}
	
	public void pushOrder(IObserver o,String command,STKItem[] idCode,boolean isF)
	{
		if(command.equals("Reg"))
		{
			StringBuffer n=new StringBuffer("$CLEAR$\r\n");
			if(idCode!=null)
				for(int i=0;i<idCode.length;i++)
				{
					if(idCode[i]!=null&&idCode[i].idCode!=null)
						n.append(idCode[i].idCode).append("\r\n");
				}
			if(isF)
				publishPushCommand(n.toString(),I.C_S_REGDATA,"STKEX");
			else
				publishPushCommand(n.toString(),I.C_S_REGDATA,"STKEXS");
			
			observer=o;
		}
		else
		{
			if(command.equals("ClearAll"))
			{
				observer=null;
			}
			else if(command.equals("ClearAllQueue"))
			{
				observer=null;
			}
			publishPushCommand("$CLEAR$",I.C_S_REGDATA,"STKEX");
			publishPushCommand("$CLEAR$",I.C_S_REGDATA,"STKEXS");
		}
	}
	
	public void pushOrder(IObserver o,String idCode,boolean isF)
	{
			StringBuffer n=new StringBuffer("$CLEAR$\r\n");
			n.append(idCode).append("\r\n");
			if(isF)
				publishPushCommand(n.toString(),I.C_S_REGDATA,"STKEX");
			else
				publishPushCommand(n.toString(),I.C_S_REGDATA,"STKEXS");
			
			observer=o;
	}
	
	public void showSocketReadPackageErrorAction()
	{
		if(AppInfo.appCurrentStatus!=3)
			middle.notification(I.DIALOG_EXIT,systemMessage.getMessage("NOTIFY_PACKAGE_ERROR"));
		else//顯示系統訊息
			middle.notification(3,systemMessage.getMessage("NOTIFY_PACKAGE_ERROR"));
	}
	
	/**
	 * 網路連線狀態
	 * @param serverName:0:查詢 1:推播 2:交易
	 * @param resultStatus:0:連線成功 1:連線中斷 2:測試連線狀態發送ECHO
	 */
	public void networkConnectCallback(int serverName,int resultStatus)
	{
		Logger.debug("networkConnectCallback=="+serverName+"=="+resultStatus);
		
		if(closeAllSocketConnection)
		{
			for(int i=0;i<createSocketCount.length;i++)
				createSocketCount[i]=0;
			return;
		}
		
		if(resultStatus==CHECK_CONNECT)
		{
			if(serverName==QUERY)
			{
				sendQueryEchoToCheckConnected=true;
				publishQueryCommand(null,null,null,I.C_S_ECHO,DratetoPackage.FRONT_RUN);
			}
			else if(PUSH==serverName)
			{
				sendPushEchoToCheckConnected=true;
				publishPushCommand(null,I.C_S_ECHO,"");
			}
			else if(TP==serverName)
			{
				sendTPEchoToCheckConnected=true;
				publishTPCommand(null,null,I.C_S_ECHO,DratetoPackage.FRONT_RUN);
			}
		}
		else if(resultStatus==DISCONNECT)
		{
			if(queryQueue!=null)
				queryQueue.clear();
			if(tpQueue!=null)
				tpQueue.clear();
			if(observer!=null)
				observer=null;
			
			if(serverName==QUERY)
			{
				if(createSocketCount[QUERY]>AppInfo.reconnectCount)
				{
					createSocketCount[QUERY]=0;
					middle.notification(I.DIALOG_RECONN,systemMessage.getMessage("CAN_NOT_CONNECT_WITH_SERVER",
							systemMessage.getMessage("QUERY_CONNECT_NAME"),getSocketCurrentconnectIPTwoNumber(QUERY)));
				}
				else
				{
					createSocketCount[QUERY]++;
					middle.notification(I.LOGIN_AUTO_RECONNECT,null);
				}
			}
			else if(PUSH==serverName)
			{
				if(createSocketCount[PUSH]>AppInfo.reconnectCount)
				{
					createSocketCount[PUSH]=0;
					middle.notification(I.DIALOG_RECONN,systemMessage.getMessage("CAN_NOT_CONNECT_WITH_SERVER",
							systemMessage.getMessage("PUSH_CONNECT_NAME"),getSocketCurrentconnectIPTwoNumber(PUSH)));
				}
				else
				{
					createSocketCount[PUSH]++;
					middle.notification(I.LOGIN_AUTO_RECONNECT,null);
				}
			}
			else if(TP==serverName&&tpLogin)
			{
				if(accInfo.getMULTI_SECURITIES()&&AppInfo.appCurrentStatus==2)
				{
					middle.notification(I.DIALOG_SECURITIES_LOGOUT,
							systemMessage.getMessage("TP_LOGIN_CONNECT_FAIL",
							systemMessage.getMessage("ACCOUNT_CONNECT_NAME"),getSocketCurrentconnectIPTwoNumber(TP)));
				}
				else
				{
					if(createSocketCount[TP]>AppInfo.reconnectCount)
					{
						createSocketCount[TP]=0;
						middle.notification(I.DIALOG_RECONN,systemMessage.getMessage("CAN_NOT_CONNECT_WITH_SERVER",
								systemMessage.getMessage("ACCOUNT_CONNECT_NAME"),getSocketCurrentconnectIPTwoNumber(TP)));
					}
					else
					{
						createSocketCount[TP]++;
						middle.notification(I.LOGIN_AUTO_RECONNECT,null);
					}
				}
			}
		}
		else//連線成功
		{
			if(AppInfo.appCurrentStatus==1)
			{
				middle.stopProgressDialog();
				if((query!=null&&query.isConnected())
						&&(push!=null&&push.isConnected()))
				{
					Message m=Message.obtain();
					m.what=9;
					notification.notification(m);
				}
				else
					serverConnect();
			}
			else if(AppInfo.appCurrentStatus==2)
			{
				Message m=Message.obtain();
				if(mobileInfo.getProdID(1).equals("ESUN"))
					m.what=3;
				else
					m.what=4;
				notification.notification(m);
			}
			else
			{
				if(serverName==QUERY)
					publishQueryCommand(null,DratetoTelegram.getInstance().reLogin(mobileInfo.getSessionID()),"STK",I.C_S_THIRDPARTY_GET,DratetoPackage.FRONT_RUN);
				else if(serverName==PUSH)
				{
					if(AppInfo.loginRegistMessage!=null)
						orderPersonMessage(middle.getReceivePersonMessage(),AppInfo.loginRegistMessage);
				}
				else if(serverName==TP)
				{
					if(accInfo.getSubscribeAccount()!=null)
						publishPushTPCommand(accInfo.getSubscribeAccount(),
								I.C_S_REGDATA);
				}
					if(serverConnect())
					{
						Logger.debug("into to connect ok");
						for(int i=0;i<createSocketCount.length;i++)
							createSocketCount[i]=0;
						middle.stopProgressDialog();
						long[] time={900000,1800000,3600000,7200000};
						if(accInfo.openRelogin()&&mobileInfo.isSecVersion()&&
								mobileInfo.getAutoLogoutIndex()<4
								&&(System.currentTimeMillis()-mobileInfo.getIntoBGTime())
								>time[mobileInfo.getAutoLogoutIndex()])
						{
							Message m=Message.obtain();
							m.what=20;
							middle.notification(I.DIALOG_RELOGIN, null);
						}
						else
						{
							middle.notification(I.DIALOG_RECONNECT_CALL_VIEW, null);
						}
					}
			}
		}
	}
	
	public void setCallbackNotification(INotification callback)
	{
		this.notification=callback;
	}
	
	/**
	 * 重新連接所有的連線
	 * @param isAppResumeMode
	 * @return:連線狀態
	 */
	public boolean reconnectTotalSocket(boolean isAppResumeMode)
	{
		Logger.debug("重新連結所有連線!");
		
		try
		{
			Thread.sleep(1*1000);
		} catch (InterruptedException e1)
		{
		}

		boolean result = false;
		ConnectivityManager mgr = (ConnectivityManager)middle.getMyActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mgr.getActiveNetworkInfo();
		if(info == null || !info.isAvailable() || !info.isConnected())
		{
			networkConnectCallback(QUERY,DISCONNECT);
		}
		else
		{
			if(mobileInfo.getCharge()!=3
					&&mobileInfo.getCharge()!=4)
			{
				if(mobileInfo.getCharge()==2)
				{
					if(ConnectivityManager.TYPE_WIFI==mgr.getActiveNetworkInfo().getType())
					{
						setProxyStatus(QUERY,false);
						setProxyStatus(PUSH,false);
						setProxyStatus(TP,false);
					}
					else
					{
						setProxyStatus(QUERY,true);
						setProxyStatus(PUSH,true);
						setProxyStatus(TP,true);
					}
				}
				else if(mobileInfo.getCharge()==1)
				{
					setProxyStatus(QUERY,false);
					setProxyStatus(PUSH,false);
					if(ConnectivityManager.TYPE_WIFI==mgr.getActiveNetworkInfo().getType())
						setProxyStatus(TP,false);
					else
						setProxyStatus(TP,true);
				}
				
				result = serverConnect();
			}
			else
			{
				middle.notification(I.DIALOG_EXIT,systemMessage.getMessage("ERROR_CHANGE_CONNECT_MODE"));
			}
		}
		return result;
	}
	
	/**
	 * 依序連接尚未連線的SOCKET
	 * @return:全部連線皆已連上時為true
	 */
	private boolean serverConnect()
	{
		Logger.debug("serverConnect");
		
		closeAllSocketConnection=false;
		boolean allconnect=false;
		middle.lastControlTime=System.currentTimeMillis();
		if(query==null||!query.isConnected())
		{
			Logger.debug("serverConnect="+query);
			if(query!=null)
				Logger.debug("serverConnect="+query.isConnected());
			if(!middle.progressDialogIsShowing()&&AppInfo.appCurrentStatus==3)
				middle.showProgressDialog(systemMessage.getMessage("CONNECTED_TO_SERVER"));
			
			Logger.debug("QUERY");
			startConnect(QUERY);
		}
		else if(push==null||!push.isConnected())
		{
			if(!middle.progressDialogIsShowing()&&AppInfo.appCurrentStatus==3)
				middle.showProgressDialog(systemMessage.getMessage("CONNECTED_TO_SERVER"));
			Logger.debug("PUSH");
			startConnect(PUSH);
		}
		else if(tpLogin&&(tp==null||!tp.isConnected()))
		{
			if(!middle.progressDialogIsShowing()&&AppInfo.appCurrentStatus==3)
				middle.showProgressDialog(systemMessage.getMessage("CONNECTED_TO_SERVER"));
			startConnect(TP);
		}
		else
		{
			allconnect=true;
			middle.stopProgressDialog();
		}
		
		Logger.debug("server Connect allconnect=="+allconnect);
		return allconnect;
	}
	
	/**
	 * 強行中斷所有Socket
	 */
	public void allSocketStop()
	{
		closeAllSocketConnection=true;
		if(query!=null)
		{
			Logger.debug("Query stop");
			queryQueue.clear();
			query.stopThread();
			query=null;
		}
		if(push!=null)
		{
			Logger.debug("Push stop");
			observer=null;
			push.stopThread();
			push=null;
		}
		if(tp!=null)
		{
			Logger.debug("TP stop");
			tpQueue.clear();
			tp.stopThread();
			tp=null;
		}
	}
	
	/**
	 * 取得URL的後兩碼數字
	 * @param ip:IP實體
	 * @return
	 */
	public String getURLLastTwoNumber(InetSocketAddress ip)
	{
		String subIP = "";
		if(ip!=null)
		{
			subIP = ip.getAddress().getHostAddress();
			String port=Integer.toString(ip.getPort());
			
			if(subIP.indexOf(".")>-1)
			{
				String dot[]=subIP.split("[.]");
			  	if(dot.length==4)
					subIP=dot[2]+"."+dot[3]+":"+port;
			  	else
			  		subIP=subIP+":"+port;
			}
			else
			{
				subIP=subIP+":"+port;
			}
		}
		return subIP;
	}
	
	/**
	 * 取得socket連到哪個伺服器IP
	 * @param serverName:該socket所對應的伺服器名稱:0:查詢 1:推播 2:交易
	 * @return:
	 * 		回傳所對應URL的最後兩位數字字串
	 */
	public String getSocketCurrentconnectIPTwoNumber(int serverName)
	{
		String result;
		if(serverName==QUERY)
		{
			result=getURLLastTwoNumber(currentQueryIP);
			if(queryServerPrivateIP!=null&&queryServerPrivateIP.length()>0)
				result+="("+queryServerPrivateIP+")";
		}
		else if(PUSH==serverName)
		{
			result=getURLLastTwoNumber(currentPushIP);
			if(pushServerPrivateIP!=null&&pushServerPrivateIP.length()>0)
				result+="("+pushServerPrivateIP+")";
		}
		else if(TP==serverName)
		{
			result=getURLLastTwoNumber(currentTPIP);
			if(tpServerPrivateIP!=null&&tpServerPrivateIP.length()>0)
				result+="("+tpServerPrivateIP+")";
		}
		else
		{
			result=null;
		}
		return result;
	}
	
	/**
	 * 取得所屬三條連線的IP資訊
	 * @return:所屬三條連線的IP資訊
	 */
	public String getSocketIPInfo()
	{
		StringBuffer sb=new StringBuffer();
		if((query!=null&&query.isConnected()))
			sb.append(getURLLastTwoNumber(currentQueryIP)).append(",");
		if((push!=null&&push.isConnected()))
			sb.append(getURLLastTwoNumber(currentPushIP)).append(",");
		if((tp!=null&&tp.isConnected()))
			sb.append(getURLLastTwoNumber(currentTPIP)).append(",");
		if(sb.length()>0)
			sb.deleteCharAt(sb.length() - 1);
		return sb.toString();
	}
	
	/**
	 * 回報是否有封包遺失
	 */
	/** Hands a trade report to the trading module; without it, says that the module is missing. */
	private void activeMessage(String[] msg, String id) {
		if (middle.tpParse == null) {
			middle.notification(3, "(-9998)" + systemMessage.getMessage("TP_MODULE_MISSING"));
		} else {
			middle.tpParse.activeMessage(middle, msg, id);
		}
	}

	public void checkQueuePackageHasTimeout()
	{
		for(int connectType=0;connectType<2;connectType++)
		{
			Hashtable<Integer,DratetoPackage> hash;
			if(connectType==0)
				hash=queryQueue;
			else
				hash=tpQueue;
			if(hash!=null&&hash.size()>0)
			{
				// A copy of the keys, taken under the table's lock: replies and requests of other
				// threads change the table while this scan sleeps.
				ArrayList<Integer> keyset=new ArrayList<Integer>(hash.keySet());//得到Map裡的key
				Iterator<Integer> keyIter=keyset.iterator();
				while(keyIter.hasNext())
				{
					int timeNo=keyIter.next();
					DratetoPackage p=hash.get(timeNo);
					// A package that its reply took meanwhile is gone; remove tells who took it.
					if(p!=null&&(System.currentTimeMillis()-p.sendCommandTime)>connectTimeout&&hash.remove(timeNo)!=null)
					{
						p.callback.callbackTimeout();
					}
					try
					{
						Thread.sleep(10);
					} catch (InterruptedException e)
					{
					}
				}
			}
		}
	}
	
	public enum Server {
		QUERY,
		PUSH,
		TP,
		OSFQUERY,
		OSFPUSH;
		
		public static int totalConnection;
		
		public static Server getServerByIndex(int index) {
			Server server = null;
			
			switch(index) {
			case 0:
				server = Server.QUERY;
				break;
			case 1:
				server = Server.PUSH;
				break;
			case 2:
				server = Server.TP;
				break;
			case 3:
				server = Server.OSFQUERY;
				break;
			case 4:
				server = Server.OSFPUSH;
				break;
			default:
				break;
			}
			
			return server;
		}
		
		public static int toInteger(Server s) {
			int index = -1;
			
			switch(s) {
			case QUERY:
				index = 0;
				break;
			case PUSH:
				index = 1;
				break;
			case TP:
				index = 2;
				break;
			case OSFQUERY:
				index = 3;
				break;
			case OSFPUSH:
				index = 4;
				break;
			default:
				break;
			}
			
			return index;
		}
	}
	
	public InetSocketAddress getProxyIP(int serverName) {
		return proxyIP[serverName];
	}
	
	/**
	 * 設定是否通過proxy
	 * @param serverName:伺服器名稱
	 * @param open:是否有proxy
	 */
	public void setProxyStatus(int serverName, boolean open) {
		hasProxy[serverName] = open;
	}
	
	/**
	 * 是否需經由proxy
	 * @param serverName:伺服器名稱
	 * @return
	 */
	public boolean hasProxy(int serverName) {
		return hasProxy[serverName];
	}
	
	/**
	 * 週期性取得伺服器IP,當到達IP個數時,取得的數字會歸零
	 * @param serverName:連線名稱,如查詢,登入
	 * @return:IP
	 */
	public InetSocketAddress getRangeServerIP(int serverName) {
		InetSocketAddress ip = null;
		
		if(serverName == QUERY) {
			ip = queryServerIP.get(queryServerIPIndex);
			queryServerIPIndex = ++queryServerIPIndex % queryServerIP.size();
		} else if(PUSH == serverName) {
			ip = pushServerIP.get(pushServerIPIndex);
			pushServerIPIndex = ++pushServerIPIndex % pushServerIP.size();
		} else if(TP == serverName) {
			ip = tpServerIP.get(tpServerIPIndex);
			tpServerIPIndex = ++tpServerIPIndex % tpServerIP.size();
		}
		
		return ip;
	}
	
	/**
	 * 設置伺服器IP
	 * @param serverName:連線名稱,如查詢,登入
	 * @param url:IP
	 */
	public void addServerIP(int serverName,String url) {
		InetSocketAddress addr;
		
		try {
			addr = convert2Address(url);
			
			Logger.debug(serverName + " ADD URL " + url, null);
			
			if(serverName == QUERY) {
				if(queryServerIP == null) {
					queryServerIP = new ArrayList<InetSocketAddress>();
				}
					
				queryServerIP.add(addr);
					
				Logger.debug(serverName+"=="+queryServerIP);
			} else if(PUSH == serverName) {
				if(pushServerIP == null) {
					pushServerIP = new ArrayList<InetSocketAddress>();
				}
					
				pushServerIP.add(addr);
				Logger.debug(serverName+"=="+pushServerIP.size());
			}
			else
			{
				if(tpServerIP == null)
				{
					tpServerIP = new ArrayList<InetSocketAddress>();
				}
				
				tpServerIP.add(addr);
			}
		} catch (Exception e) {
			Logger.debug(serverName + " ADD URL Exception: " + url,e);
		}
	}
	
	/**
	 * 移除伺服器IP
	 */
	public void removeAllServerIP() {
		if(queryServerIP != null)
			queryServerIP.clear();
		
		if(pushServerIP != null)
			pushServerIP.clear();
		if(tpServerIP != null)
			tpServerIP.clear();
	}
	
	/**
	 * 設置proxy IP
	 * @param serverName:伺服器名稱
	 * @param proxy:HOST IP，格式為"IP:PORT"
	 */
	public void setProxyIP(int serverName, String proxy) {
		Logger.debug("Set Proxy " + proxy, null);
		
		proxyIP[serverName] = convert2Address(proxy);
	}
	
	private static InetSocketAddress convert2Address(String url) {
		String host = url.substring(0, url.indexOf(":"));
		int port = Integer.parseInt(url.substring(url.indexOf(":") + 1));
		InetSocketAddress addr = new InetSocketAddress(host, port);
		
		return addr;
	}
}
