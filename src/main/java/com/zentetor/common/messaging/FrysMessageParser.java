/*
 * Turns message XML into a detail object of a named class, optionally unwrapping a FrysMessage
 * envelope first. Each constructor records the detail class name, the wrapped flag and an optional
 * XMLUtil, then parses at once, so the getters only read results. In the wrapped case the
 * envelope's header is kept and its URL-decoded detail string is parsed again. Any failure is
 * logged, and fields not yet assigned stay null.
 */
package com.zentetor.common.messaging;

import com.zentetor.common.config.XMLUtil;
import com.zentetor.common.logger.Log;
import com.zentetor.common.messaging.include.FrysMessage;
import com.zentetor.common.messaging.include.FrysMessageDetails;
import com.zentetor.common.messaging.include.FrysMessageHeader;
import com.zentetor.common.messaging.include.FrysMessagePoint;

import java.io.File;
import java.net.URLDecoder;

/**
* This is a utility class used to parse message XML and load the data into the
* message header and message detail objects.
*
*/
public class FrysMessageParser{

	static Log logger = null;
	/**
	 * Computed once at class load; when outpost.properties.path is unset, string concatenation
	 * yields "null" followed by the separator.
	 */
	private static String configDir = System.getProperty("outpost.properties.path")+File.separator;

	private FrysMessageHeader msgHeader = null;
	private Object msgDetail = null;
	private String msgDetailClassName = null;
	/**
	 * Defaults to true, so the two-argument constructor expects an envelope.
	 */
	private boolean wrappedInFrysMsg = true;
	private XMLUtil commonXmlUtil = null;

	public FrysMessageParser(String xmlString, String className){

		if (logger == null)
			logger= new Log("JMS",FrysMessageParser.class.getName());

		msgDetailClassName = className;
		parseMsg(xmlString);
	}

	public FrysMessageParser(String xmlString, String className, boolean wrapped){

		if (logger == null)
			logger= new Log("JMS",FrysMessageParser.class.getName());

		msgDetailClassName = className;
		wrappedInFrysMsg = wrapped;
		parseMsg(xmlString);
	}

	public FrysMessageParser(String xmlString, String className, boolean wrapped, XMLUtil xmlUtil){

		if (logger == null)
			logger= new Log("JMS",FrysMessageParser.class.getName());

		msgDetailClassName = className;
		wrappedInFrysMsg = wrapped;
		commonXmlUtil = xmlUtil;
		parseMsg(xmlString);
	}

	private void parseMsg(String xmlString){
		try{
			FrysMessage msg	= null;
			FrysMessageDetails details = null;
			String encodedStr = null;
			String decodedStr = null;
			// A caller's XMLUtil, when one was given, does the parsing.
			XMLUtil xmlUtil = commonXmlUtil != null ? commonXmlUtil : new XMLUtil();

			if (wrappedInFrysMsg){
				msg	= (FrysMessage)xmlUtil.getObjectFromXML(configDir,FrysMessage.class.getName(),xmlString);
				msgHeader = msg.getMsgHeader();
				details = msg.getMsgDetails();
				encodedStr = details.getMessage();
				// Reverses the URL encoding that FrysXMLMessageCreator.getWrappedMsg applies to
				// the detail before it is stored.
				decodedStr = URLDecoder.decode(encodedStr);
				msgDetail = xmlUtil.getObjectFromXML(configDir,msgDetailClassName,decodedStr);
			}else{
				// Unwrapped input has no envelope, so msgHeader stays null.
				msgDetail = xmlUtil.getObjectFromXML(configDir,msgDetailClassName,xmlString);
			}

		}catch(Exception ex){
			logger.error("parseMsg error "+ex.toString());
		}
	}

	public FrysMessageHeader getMsgHeader(){ return msgHeader; }

	/**
	 * Needs a parsed header; after an unwrapped or failed parse msgHeader is null and this throws
	 * NullPointerException.
	 */
	public FrysMessagePoint getMsgSender(){ return msgHeader.getSender(); }

	public FrysMessagePoint getMsgReceiver(){ return msgHeader.getReceiver(); }

	public Object getMsgDetail(){

		return msgDetail;
	}


}
