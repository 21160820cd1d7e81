package com.velnotia.xpai.qupai;

/*Define request code*/
public class RequestCode {

	/*show editor*/
	public static int RECORDE_SHOW     = 10001;


}
