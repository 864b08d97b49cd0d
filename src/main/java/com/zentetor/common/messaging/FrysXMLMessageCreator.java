/*
 * Builds message XML from Java objects. getXMLMessage serializes an object with XMLUtil and, when
 * wrapping is requested, passes that XML to getWrappedMsg. getWrappedMsg puts the XML,
 * URL-encoded, into a FrysMessage envelope whose header carries the message type, sender and
 * receiver, then serializes the whole envelope. This is the layout that FrysMessageParser reads
 * back. On failure the methods log the error and return null.
 */
package com.zentetor.common.messaging;

import com.zentetor.common.config.XMLUtil;
import com.zentetor.common.logger.Log;
import com.zentetor.common.messaging.include.FrysMessage;
import com.zentetor.common.messaging.include.FrysMessageDetails;
import com.zentetor.common.messaging.include.FrysMessageHeader;

import java.io.File;
import java.net.URLEncoder;

/**
 * This is a utility class used to serialize Java Objects to message XML
 *
 */
public class FrysXMLMessageCreator{

	static Log logger = null;
	private static String configDir = System.getProperty("outpost.properties.path")+File.separator;

  public FrysXMLMessageCreator(){

		if (logger == null)
			logger= new Log("JMS",FrysMessagingClient.class.getName());
  }

  /*
   * Returns a xml doc containing FrysMessageHeader , message details as a
   * XMLString wrapped in FrysMessage, or null on error
   */
  public static String getWrappedMsg(int msgType,
                                   String senderHostName,
                                   String senderAppName,
                                   String senderAppVersion,
                                   String receiverHostName,
                                   String receiverAppName,
                                   String receiverAppVersion,
                                   String xmlDetailStr) {

    // Ends as the serialized envelope, or null if serialization throws.
    String xmlOutput = "";

    FrysMessage frysMsg = new FrysMessage();
    FrysMessageHeader msgHeaderObj = new FrysMessageHeader();

    // The int type is boxed because the header stores an Integer.
    msgHeaderObj.setMessageType(new Integer(msgType));

    // Sender and receiver are each described by a host name, an application name and a version.
    msgHeaderObj.setSender(senderHostName,senderAppName,senderAppVersion);
    msgHeaderObj.setReceiver(receiverHostName,receiverAppName,receiverAppVersion);

    frysMsg.setMsgHeader(msgHeaderObj);

    FrysMessageDetails frysDetail = new FrysMessageDetails();

    // The detail is stored URL-encoded, as FrysMessageParser URL-decodes this field before
    // parsing it.
    frysDetail.setMessage(xmlDetailStr == null ? null : URLEncoder.encode(xmlDetailStr));

    frysMsg.setMsgDetails(frysDetail);

    try{
      xmlOutput = new XMLUtil().getXmlFromObject(configDir, FrysMessage.class.getName(), frysMsg);
    }catch(Exception ex){
			logger.error("getWrappedMsg error "+ex.toString());
			// Callers must check for null, since a failed serialization returns nothing usable.
			xmlOutput = null;
    }

    return xmlOutput;
  }

  /*
   * Returns a simple xMLString for the input object, wrapped in a FrysMessage if
   * the wrapped boolean parm is true
   */
  public static String getXMLMessage(String className,
                                   String senderHostName,
                                   String senderAppName,
                                   String senderAppVersion,
                                   String receiverHostName,
                                   String receiverAppName,
                                   String receiverAppVersion,
                                   Object objectToXMLIze,
                                   boolean wrapped) {
		String wrappedXMLStr = null;
		String xmlOutput	= null;

		try{
			XMLUtil xmlUtil = new XMLUtil();
			// The object is serialized as the class named by className, using the same configDir
			// as parsing.
			xmlOutput = xmlUtil.getXmlFromObject(configDir,className, objectToXMLIze);

			if (wrapped){
				// Every wrapped message gets type MSG_TYPE_STORE_PICKUP, whatever the object. If
				// getWrappedMsg fails, its null is returned from here.
				wrappedXMLStr = getWrappedMsg(FrysMessage.MSG_TYPE_STORE_PICKUP,senderHostName,senderAppName,senderAppVersion,
																														receiverHostName,receiverAppName,receiverAppVersion,
																														xmlOutput);
			}else{
				wrappedXMLStr = xmlOutput;
			}
		}catch(Exception ex){
		  // A failure here is logged at debug level, and wrappedXMLStr stays null.
		  logger.debug("Error in getXMLOrderMessage"+ex.toString());
		}

		return wrappedXMLStr;
  }

  /*
   * Returns a xml doc containing FrysMessageHeader , message details as a
   * XMLString wrapped in FrysMessage
   */
  public static String getXMLMessage(String className,
                                   String senderHostName,
                                   String senderAppName,
                                   String senderAppVersion,
                                   String receiverHostName,
                                   String receiverAppName,
                                   String receiverAppVersion,
                                   Object objectToXMLIze) {

		// Wrapping is on by default, so this overload always returns an envelope or null.
		return getXMLMessage(className,senderHostName,senderAppName,senderAppVersion,
													receiverHostName,receiverAppName,receiverAppVersion,objectToXMLIze,true);
  }

}
