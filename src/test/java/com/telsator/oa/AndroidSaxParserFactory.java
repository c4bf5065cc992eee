/*
 * Delegates parser creation and feature calls to a JDK default factory that the constructor makes
 * namespace-aware once, so every parser handed out reports element names in localName.
 */
package com.telsator.oa;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * 宿主的一份: Android 的 SAXParserFactory 默认处理命名空间, 回调里的 localName 是元素名 (应用的各 Handle 依此解析);
 * JDK 的默认不处理, localName 为空. surefire 以系统属性 javax.xml.parsers.SAXParserFactory 选用本类.
 */
public class AndroidSaxParserFactory extends SAXParserFactory {
	/**
	 * newDefaultInstance skips the system-property lookup, which would otherwise select this class
	 * again and recurse.
	 */
	private final SAXParserFactory factory = SAXParserFactory.newDefaultInstance();

	public AndroidSaxParserFactory() {
		factory.setNamespaceAware(true);
	}

	@Override
	public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
		return factory.newSAXParser();
	}

	@Override
	public void setFeature(String name, boolean value)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		factory.setFeature(name, value);
	}

	@Override
	public boolean getFeature(String name)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		return factory.getFeature(name);
	}
}
