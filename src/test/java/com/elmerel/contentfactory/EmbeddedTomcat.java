package com.elmerel.contentfactory;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.catalina.Lifecycle;
import org.apache.catalina.Loader;
import org.apache.catalina.Wrapper;
import org.apache.catalina.connector.http.HttpConnector;
import org.apache.catalina.core.StandardContext;
import org.apache.catalina.core.StandardEngine;
import org.apache.catalina.core.StandardHost;

/**
 * Test helper: an in-process Tomcat 4.1 engine with one context that maps /echo/* to EchoServlet.
 */
public class EmbeddedTomcat {

	/**
	 * Answers with the path info, else the text parameter, else the request URI and query; the type
	 * parameter sets the Content-Type.
	 */
	public static class EchoServlet extends HttpServlet {
		protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
			if (null != req.getParameter("type")) {
				res.setContentType(req.getParameter("type"));
			}
			// Path info is non-null only for paths below /echo, such as /echo/annual report.
			String text = null != req.getPathInfo() ? req.getPathInfo() : req.getParameter("text");
			res.getWriter().print(null != text ? text : req.getRequestURI() + "?" + req.getQueryString());
		}
	}

	private static HttpConnector _connector = null;

	public static synchronized HttpConnector connector() throws Exception {
		if (null != _connector) {
			return _connector;
		}
		File base = Files.createTempDirectory("catalina").toFile();
		// Catalina resolves its base and home directories from these properties, so both point at
		// the fresh temp directory.
		System.setProperty("catalina.base", base.getPath());
		System.setProperty("catalina.home", base.getPath());
		File docs = new File(base, "ROOT");
		docs.mkdirs();
		final ClassLoader cl = EmbeddedTomcat.class.getClassLoader();
		final StandardContext context = new StandardContext();
		context.setPath("");
		context.setDocBase(docs.getPath());
		context.setUseNaming(false);
		// The proxy Loader returns the test class loader from getClassLoader, false from boolean
		// methods and null from the rest, so EchoServlet is loaded from the test classpath.
		context.setLoader((Loader) Proxy.newProxyInstance(cl, new Class[] { Loader.class },
			(proxy, m, args) -> "getClassLoader".equals(m.getName()) ? cl
				: m.getReturnType() == boolean.class ? Boolean.FALSE : null));
		// No configuration listener runs, so the context marks itself configured when it starts;
		// StandardContext does not become available otherwise.
		context.addLifecycleListener(e -> {
			if (Lifecycle.START_EVENT.equals(e.getType())) context.setConfigured(true);
		});
		Wrapper wrapper = context.createWrapper();
		wrapper.setName("echo");
		wrapper.setServletClass(EchoServlet.class.getName());
		context.addChild(wrapper);
		context.addServletMapping("/echo/*", "echo");
		StandardHost host = new StandardHost();
		host.setName("localhost");
		host.setAppBase(base.getPath());
		host.addChild(context);
		StandardEngine engine = new StandardEngine();
		engine.setName("test");
		engine.setDefaultHost("localhost");
		engine.addChild(host);
		engine.start();
		_connector = new HttpConnector();
		_connector.setContainer(engine);
		return _connector;
	}
}
