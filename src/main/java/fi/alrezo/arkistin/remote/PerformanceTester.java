/*
 * Times one hundred rounds of two test calls against a remote model over HTTP. It prints the total
 * time and the average time per connection counted by HttpConnector.
 */
package fi.alrezo.arkistin.remote;

import fi.alrezo.arkistin.Model;

public class PerformanceTester {

	private static Model model = new RemoteModel("http://server.example/servlet/RemoteModelServlet");

	public static void main(String[] args) {
		try {
			long start = System.currentTimeMillis();

			for (int i = 0; i < 100; i++) {
				testCreateAnnotation();
				testRemoteBasic();
			}


			long time = System.currentTimeMillis() - start;
			System.out.println("Time: "+time+" ms");
			// For example, 5000 ms over 250 connections prints 50 ms.
			System.out.println("Time: "+(time / HttpConnector.getInstance().getConnectionCount())+" ms");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public static void testCreateAnnotation() throws Exception {
	}

	public static void testRemoteBasic() throws Exception {
	}


}
