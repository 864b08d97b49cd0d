package com.zentetor.common.messaging;

import com.zentetor.common.logger.Log;
import com.zentetor.common.messaging.impl.FrysMessageHandler;
import com.zentetor.common.messaging.impl.FrysMsgException;
import com.zentetor.common.messaging.impl.FrysServicesFactory;

/**
 * This is the main client class for sending messages through the configured message handlers.
 *
 */
public class FrysMessagingClient {
  static Log logger = null;

  public static final String JMS_FILTER = "MSG_DESTINATION";
  public static final String JMS_KEY_FILTER = "MSG_KEY_VALUE";
  public static final String JMS_ERROR_REASON = "MSG_ERROR_REASON";

    private static volatile FrysMessagingClient sInstance = null;

    public static String currentMsg = "";
        public static Object currentMsgObj = null;

    /**
     * Get singleton instance of the client.
     * @return the singleton client
     */
    public static FrysMessagingClient getInstance() throws FrysMsgException{

      // Built lazily; the second check inside the lock stops two threads that both saw null from
      // each creating an instance.
      if( sInstance == null ) {
        synchronized(FrysMessagingClient.class) {
          if(sInstance == null) {
            sInstance = new FrysMessagingClient();
          }
        }
      }
      return sInstance;
    }

    private FrysMessagingClient() throws FrysMsgException{
      // The static logger is set by the first construction only.
      if (logger == null)
        logger= new Log("JMS",FrysMessagingClient.class.getName());
    }

    /**
     * Send a message with the detail information and destination names
     * through the named message handler.
     * @param msgHandlerName - name of the message handler
     * @param msgDetailObj - Message object to be sent
     * @param msgDestination - destination
     * @param msgReplyDest - reply destination
     * @param addHeader - whether the message is wrapped; an entry whose wrappedInFrysMsgFlag is
     *                    false is sent unwrapped either way
     * @return - the result of the message handler, or null if the handler is not found.
     *
     * @throws FrysMsgException if the message detail object is null or sending fails
     */
    public Object processMessage(String msgHandlerName,
                                  Object msgDetailObj,
                                  String msgDestination,
                                  String msgReplyDest,
                                  boolean addHeader) throws FrysMsgException{

      Object returnVal = null;

      // A null detail is rejected before any handler lookup, so it never reaches a handler.
      if(msgDetailObj == null)
        throw new FrysMsgException("Null Input Object for message detail");

      try{

        FrysMessageHandler frysMsgHandlerToProcess = FrysServicesFactory.getInstance()
            .getMessageHandler(msgHandlerName);

        // A missing handler is only logged and null is returned, so a null result can mean either
        // no handler or a handler that returned null.
        if( frysMsgHandlerToProcess != null) {

          returnVal = frysMsgHandlerToProcess.sendMessage(msgDetailObj,msgDestination, msgReplyDest,
              addHeader && frysMsgHandlerToProcess.getServiceType().isWrappedInFrysMsg());

        }else
          logger.error("FrysMessageHandler handler not found for " + msgHandlerName);

      }catch(Exception ex){

        // Any failure, including from the factory lookup, is rethrown as FrysMsgException with the
        // original kept as cause so its stack trace is not lost.
        FrysMsgException jex = new FrysMsgException(ex.toString());
        jex.initCause(ex);
        throw jex;

      }

      return returnVal;

    }

    /**
     * Send a wrapped message with the detail information and destination names
     * through the named message handler.
     * @param msgHandlerName - name of the message handler
     * @param msgDetailObj - Message object to be sent
     * @param msgDestination - destination
     * @param msgReplyDest - reply destination
     * @return - the result of the message handler, or null if the handler is not found.
     *
     * @throws FrysMsgException if the message detail object is null or sending fails
     */
    public Object processMessage(String msgHandlerName,
                                  Object msgDetailObj,
                                  String msgDestination,
                                  String msgReplyDest) throws FrysMsgException{

      // Defaults to a wrapped message.
      return processMessage(msgHandlerName, msgDetailObj,msgDestination, msgReplyDest, true);
    }

    /**
     * Send an unwrapped message with the detail information and destination names
     * through the named message handler.
     * @param frysMsgHandler - name of the message handler
     * @param msgDetailObj - Message object to be sent
     * @param msgDestination - destination
     * @param msgReplyDest - reply destination
     * @return - the result of the message handler, or null if the handler is not found.
     * @throws FrysMsgException if the message detail object is null or sending fails
     */
    public Object processUnwrappedMessage(String frysMsgHandler,
                                  Object msgDetailObj,
                                  String msgDestination,
                                  String msgReplyDest) throws FrysMsgException{
        return processMessage(frysMsgHandler,msgDetailObj, msgDestination, msgReplyDest, false);
    }
    }
