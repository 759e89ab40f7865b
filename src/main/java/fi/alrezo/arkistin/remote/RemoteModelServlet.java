package fi.alrezo.arkistin.remote;

import fi.alrezo.arkistin.ApplicationConfiguration;
import fi.alrezo.arkistin.Base64;
import fi.alrezo.arkistin.Model;
import fi.alrezo.arkistin.ModelAccessException;
import fi.alrezo.arkistin.QueryProcessor;
import fi.alrezo.arkistin.sesame.SesameModel;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Listens for calls from RemoteModel clients, executes them and returns the result.
 */
public class RemoteModelServlet extends HttpServlet {

    private static Model hostModel;
    private static QueryProcessor processor;
    private static Thread lockMaster;
    private static Hashtable resourceLocks = new Hashtable(20, 0.7f);

    private static class ResourceLock {
        public String userID;
        public Date date;

        public ResourceLock(String user) {
            userID = user;
            date = new Date(System.currentTimeMillis());
        }
    }

    public void init() throws ServletException {
        try {
            syncInit();
        } catch (ModelAccessException e) {
            throw new ServletException(e);
        }
    }

    /**
     * Try to get lock for the resource.
     *
     * @param uriRef Resource to lock.
     * @param userId User who owns the lock.
     * @return true if user got the lock, false otherwise.
     */
    public static synchronized boolean getLockFor(String uriRef, String userId) {
        if (resourceLocks.containsKey(uriRef)) {
            if (userId.equals(((ResourceLock) resourceLocks.get(uriRef)).userID)) {
                return true;
            } else {
                return false;
            }
        } else {
            resourceLocks.put(uriRef, new ResourceLock(userId));
            return true;
        }
    }

    /**
     * Tests if there is lock on a resource.
     *
     * @param uriRef Checked resource.
     * @return true if there is lock on the resource.
     */
    public static synchronized boolean isLocked(String uriRef) {
        return resourceLocks.containsKey(uriRef);
    }

    /**
     * Releases lock on the given resource. This can free lock only if
     * <code>userId</code> is the user who reserved the lock.
     *
     * @param userId User who owns the lock.
     * @return true if the lock was released. Methods returns also true if there
     *         is no lock on the resource at all.
     */
    public static synchronized boolean
            freeLockFor(String uriRef, String userId) {
        if (resourceLocks.containsKey(uriRef)) {
            if (userId.equals(
                    ((ResourceLock) resourceLocks.get(uriRef)).userID)) {
                resourceLocks.remove(uriRef);
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Free all locks for the given user.
     *
     * @param userID The user who free locks.
     */
    public static synchronized void freeLocksForUser(String userID)
            throws ModelAccessException {
        synchronized (resourceLocks) {
        Iterator iter = resourceLocks.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            if (((ResourceLock) entry.getValue()).userID.equals(userID)) {
                iter.remove();
            }
        }
        }
    }

    /**
     * Free lock for the given resource.
     *
     * @param uriRef The resource to free.
     */
    public static synchronized void
            freeLockFor(String uriRef) {
        if (resourceLocks.containsKey(uriRef)) {
            resourceLocks.remove(uriRef);
        }
    }

    /**
     * Free all locks.
     */
    public static synchronized void freeAllLocks() {
        resourceLocks.clear();
    }

    public synchronized void syncInit() throws ModelAccessException {
        if (hostModel == null) {
            ApplicationConfiguration appconfig =
                    (ApplicationConfiguration) getServletContext().
                            getAttribute("ApplicationConfiguration");
            String backupurl = appconfig.getSetting("backupURL");
            
            hostModel = new SesameModel(
                    "http://sesame.example/repository",
                    "rdbms-rdf-db",
                    "http://www.cs.alrezo.fi/arkistin",
                    "/tktl#",
                    "/template#",
                    "/Documents#",
                    backupurl);

            processor = hostModel.getQueryProcessor();
        }
        if (lockMaster == null) {
            lockMaster = new Thread(new Runnable() {
                public void run() {
                    while (Thread.currentThread().equals(lockMaster)) {
                        // Holding the table's lock keeps a lock taken or freed meanwhile from
                        // breaking the iteration.
                        synchronized (resourceLocks) {
                        Iterator iter = resourceLocks.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry entry = (Map.Entry) iter.next();
                            ResourceLock rl = (ResourceLock) entry.getValue();
                            // Time out after five minutes.
                            if (rl.date.before(new Date(System.currentTimeMillis() - 5 * 60000))) {
                                iter.remove();
                            }
                        }
                        }
                        try {
                            Thread.sleep(10000);
                        } catch (InterruptedException e) {
                        }
                    }
                }
            }, "lockMaster");
            lockMaster.start();
        }
    }

    public static Model getHostModel() throws ModelAccessException {
        return hostModel;
    }

    public void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException {
        doGet(request, response);
    }

    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException {
        try {
            synchronized (hostModel) {
				/* Print out the lock list.
				 */
                if ((request.getParameter("lockdebug") != null)) {
                    response.getWriter().print(resourceLocks.toString());
                    return;
                }
                Object object = getTargetObject(request);
                if (object == null) {
                    throw new RemoteObjectNotFoundException(
                            "Remote object doesn't exist");
                }
                RemoteMethodCall rmc = RemoteMethodCall.createInstance(request, hostModel);
                Object returnValue = null;
                Method method = object.getClass().getMethod(
                        rmc.getMethodName(), rmc.getParameterClasses());
                Object[] objects = rmc.getParameterValues();
                if (object == hostModel) {
                    synchronized (hostModel) {
                        returnValue = method.invoke(object, objects);
                    }
                } else {
                    returnValue = method.invoke(object, objects);
                }
                response.setContentType("text/plain");
                String returnString = getReturnString(returnValue);
                response.getWriter().print(returnString);
            }
        } catch (Exception e) {
            try {
                response.getWriter().print("Exception: " +
                        e.getClass().toString() +
                        ": " + e.getMessage());
                e.printStackTrace();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
    }

    private String getReturnString(Object returnValue) {
        if (returnValue instanceof Serializable) {
            return Base64.encodeObject((Serializable) returnValue,
                    8);
        } else if (returnValue != null) {
            return returnValue.toString();
        }
        return null;
    }

    private Object getTargetObject(HttpServletRequest request)
            throws ModelAccessException {
        String objStr = request.getParameter("object");
        Object target;
        if (objStr.equals(RemoteObject.TYPE_MODEL)) {
            target = hostModel;
        } else if (objStr.equals(RemoteObject.TYPE_QUERYPROCESSOR)) {
            target = processor;
        } else {
            throw new UnsupportedOperationException();
        }
        return target;
    }
}
