package velnevel.SolveLink;

import java.net.Socket;

/**
 * Title:        sSocket
 * Description:  Provides an interface allowing SSL TCP/IP communications
*               TCP/IP data in and out
 */

    //------------------------------------------------------------------------

    public interface sSocket
        {
        public void init(String keyStoreFile, String sslPassword);
        /**
         * A null return means failure. eSocket then reports 100 plus getSSLerrorCode(), with
         * getSSLerrorMessage().
         */
        public Socket sslConnect(String hostName, int port,
                                 String keyStoreFile, String sslPassword);
        public int getSSLerrorCode();
        public String getSSLerrorMessage();
        public String getVersion();
        }  // end of interface	
    //------------------------------------------------------------------------
