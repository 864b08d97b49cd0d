package com.zentetor.common.login;

import com.zentetor.common.logger.Log;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This is a servlet to do the user authentication.
 */
public class LoginServlet extends HttpServlet {
    private static Log logger = new Log("JCACHE", "com.zentetor.common.jcache.admin.LoginServlet");
    
	/**
	 * Created once in init() and shared by all request threads; LoginHandler has no instance
	 * fields, so sharing it is harmless.
	 */
	LoginHandler loginHandler = null;
    
	/**
	 * Initialize the servlet by creating the login handler object
	 */
   public void init(ServletConfig config) throws ServletException
   {
	   // super.init(config) must run first so the servlet keeps its config for getServletConfig()
	   // and related calls.
	   super.init(config);
	   loginHandler = new LoginHandler();
System.out.println(" --------------LoginServlet Init -----------------------");
   }
	
   /**
    * Forward to the requested page if the user is already logged in, else display the login page.
    */
    public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException, IllegalStateException
    {
// Call validateUser() to check if user already logged in
        if (LoginHandler.validateUser(req)) {
		// user already logged in
			forwardToRequestedPage(req, res);
        } else {
		// user has not logged in, display login page. 
            res.setContentType("text/html");
            PrintWriter writer = res.getWriter();
            writer.println(getLoginPage(false));
            // Closing the writer commits the response, so nothing more can be written or
            // redirected after this.
            writer.close();
        }
    }
      
    /**
     * Process the actions for doPost().  Get the user and password.  If they are not present in the request
     * or the user/password fails, then send back the login page.  Else store the authenticated user
     * in the session and forward to the requested page.
     */
    @Override
    public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
    {
    	FonsUser authenticatedUser = null;
		// Null here means either a missing parameter or failed authentication; both show the login
		// page with its error message.
		authenticatedUser = getUser(req);
    	if (authenticatedUser == null)
    	{
    		// either the user and password was not present in the request, or user authentication failed
            res.setContentType("text/html");
            PrintWriter writer = res.getWriter();
            writer.println(getLoginPage(true));
            writer.close();
    	}
    	else 
        {
    		// user authentication succeeded, so process request and forward to requested page
    		loginHandler.addUserToSession(req, authenticatedUser);
    		// The user is stored before redirecting so the browser's follow-up request passes
    		// validateUser instead of landing back on the login page.
    		forwardToRequestedPage(req, res);
        }
    }

    /**
     * Returns the authenticated user for the user name and password in the request,
     * or null if they are missing or do not authenticate.
     */
    private FonsUser getUser(HttpServletRequest req) throws ServletException, IOException
    {
		FonsUser thisFonsUser = null;
		// These parameter names must match the input names written by getLoginPage, or every login
		// fails as if parameters were missing.
		String user = req.getParameter("jc_username");
		String password = req.getParameter("jc_password");
		// Both parameters must be present; an empty string is still passed to UserManager and
		// simply fails authentication there.
		if ((user != null) && (password != null))
		{
			logger.debug1(user + " User trying to login.");
			// UserManager is a lazily created singleton shared across requests.
			UserManager	userManager = UserManager.getInstance();
			thisFonsUser = userManager.getUser(user, password); 
		}
		return thisFonsUser;
    }
        
    /**
     * Redirects to the destination URL stored in the session, or displays the default page if there is none.
     */
    private void forwardToRequestedPage(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
    {
		// getSession(true) creates a session if none exists, in which case no destination is
		// stored and the default page is shown.
		HttpSession sess = req.getSession(true);
		String destUrl = (String)sess.getAttribute(LoginHandler.SESSION_FONS_DEST_URL);
        if (destUrl == null) {
            res.setContentType("text/html");
            PrintWriter writer = res.getWriter();
            writer.println(getDefaultPage());
            writer.close();
        } else {
        	logger.debug1("redirecting to  = " + destUrl);
        	// sendRedirect makes the browser issue a new request to destUrl; it throws
        	// IllegalStateException if the response is already committed.
        	res.sendRedirect(destUrl);
        }
    }

    /**
     * Stores the destination URL from the session back into the session.
     */
    private void putDestUrlIntoSession(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
    {
    	HttpSession sess = req.getSession(true);
    	String destUrl = (String)sess.getAttribute(LoginHandler.SESSION_FONS_DEST_URL);
        if (destUrl != null) {
        	sess.setAttribute(LoginHandler.SESSION_FONS_DEST_URL, destUrl);
        }
    }

    /**
     * Builds the HTML of the login page, with an error message if loginError is true.
     */
    private String getLoginPage(boolean loginError)
    {
    	String thisPage = "";
    	thisPage += "<html>";
    	thisPage += "<head>";
    	thisPage += "<title>Frys Login Admin</title>";
    	thisPage += "</head>";
    	thisPage += "<body>";
    	thisPage += "<center>";
    	thisPage += "<table>";

    	// header section
    	thisPage += "<tr bgcolor='#ffffff'>";
    	thisPage += "<td width='100%' align='left' colspan='4'>";
    	thisPage += "<font face='Verdana,Arial,Helvetica' size='3' color='#cc3300'>";
    	thisPage += "<b>";
    	thisPage +=     "Fry's Electronics Login Page&nbsp;&nbsp;";
    	thisPage += "</b>";
    	thisPage += "</font>";
    	thisPage += "</td>";
    	thisPage += "</tr>";

    	// The form posts to LOGIN_URL so the submit reaches doPost; the servlet must be mapped at
    	// that path for this to work.
    	thisPage += "<FORM METHOD='POST' ACTION='" + LoginHandler.LOGIN_URL + "'>";

    	// name/login section
    	thisPage += "<tr>";
    	thisPage += "</tr>";

    	if (loginError)
    	{
        	thisPage += "<tr bgcolor='#ffffff'>";
        	thisPage += "<td width='100%' align='left' colspan='4'>";
        	thisPage += "<font face='Verdana,Arial,Helvetica' size='3' color='red'>";
        	thisPage +=     "User name or passward was incorrect, please try again";
        	thisPage += "</font>";
        	thisPage += "</td>";
        	thisPage += "</tr>";
    	} 

    	// Input names jc_username and jc_password are the ones getUser reads.
    	thisPage += "<tr>";
    	thisPage += "<td>&nbsp;</td>";
    	thisPage += "<td align='right'>User Name:&nbsp;</td>";
    	thisPage += "<td align='left'><input name='jc_username' type='text'></td>";
    	thisPage += "<td>&nbsp;</td>";
    	thisPage += "</tr>";

    	thisPage += "<tr>";
    	thisPage += "<td>&nbsp;</td>";
    	thisPage += "<td align='right'>Password:&nbsp;</td>";
    	thisPage += "<td align='left'><input name='jc_password' type='password'></td>";
    	thisPage += "<td>&nbsp;</td>";
    	thisPage += "</tr>";

    	// additional spacing
    	thisPage += "<tr>";
    	thisPage += "<td>&nbsp;</td>";
    	thisPage += "<td>&nbsp;</td>";
    	thisPage += "<td align='left'><input type='submit' VALUE='log in &raquo;'></td>";
    	thisPage += "<td>&nbsp;</td>";
    	thisPage += "</tr>";

       	thisPage += "</FORM>";

    	thisPage += "</table>";

    	thisPage += "</center>";
    	thisPage += "</body>";
    	thisPage += "</html>";
               	
    	return thisPage;
    }

    /**
     * Builds the HTML of the default page with a link to the application.
     */
    private String getDefaultPage()
    {
    	// Shown after login when the session holds no destination URL.
    	String thisPage = "";
    	thisPage += "<html>";
    	thisPage += "<head>";
    	thisPage += "<title>Frys Admin Page</title>";
    	thisPage += "</head>";
    	thisPage += "<body>";
    	thisPage += "<center>";
    	thisPage += "<table>";

    	// header section
    	thisPage += "<tr bgcolor='#ffffff'>";
    	thisPage += "<td width='100%' align='center' colspan='4'>";
    	thisPage += "<font face='Verdana,Arial,Helvetica' size='3' color='#cc3300'>";
    	thisPage += "<b>";
    	thisPage +=     "Fry's Electronics Console&nbsp;&nbsp;";
    	thisPage += "</b>";
    	thisPage += "</font>";
    	thisPage += "</td>";
    	thisPage += "</tr>";

    	thisPage += "<tr bgcolor='#ffffff'>";
    	thisPage += "<td width='100%' align='center' colspan='4'>";
    	thisPage += "<font face='Verdana,Arial,Helvetica' >";
    	thisPage +=     "Please select Application";
    	thisPage += "</font>";
    	thisPage += "</td>";
    	thisPage += "</tr>";

    	thisPage += "<tr>";
    	thisPage += "<td width='100%' align='center' colspan='4'>";
    	thisPage += "<A href='/jca?ci=30000'>";
    	thisPage += "<font face='Verdana,Arial,Helvetica' >";
    	thisPage +=     "FONS JCache";
    	thisPage += "</font>";
    	thisPage += "</A>";
    	thisPage += "</td>";
    	thisPage += "</tr>";
 
    	thisPage += "<tr>";

    	thisPage += "</table>";

    	thisPage += "</center>";
    	thisPage += "</body>";
    	thisPage += "</html>";
               	
    	return thisPage;
    }

}
