/*
 * SAX handler that turns an approval-commit XML response into a flat map and posts it to the UI
 * handler. startDocument creates a fresh map for each parse. A table element (a known table name,
 * or any name starting with table_) becomes a list stored under its name, and a row element adds a
 * map to the current list. Elements inside a row become XmlBean entries keyed by name, and any
 * other element's text goes straight into the map under its name.
 */
package com.telsator.oa.handle;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.telsator.oa.bean.XmlBean;
import com.telsator.oa.utils.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ApprovalCommitHandle extends Handle {
  private static  LogUtil log  = LogUtil.getLog(ApprovalCommitHandle.class);
  private XmlBean xmlBean=null;
  private HashMap<String, XmlBean> rowmap=null;
  private ArrayList<Object> tableData;
  
  public ApprovalCommitHandle(Context mcontext, Handler uihandler) {
    super(mcontext, uihandler);
  }

  /**
   * Posts the parsed map with what=0 to the UI handler; a parse failure posts only the error
   * (what=-1) that parserData reports.
   */
  public void xmlTest(InputStream in) {
    try {
      parserData(in);
      Message msg =new Message();
      msg.obj=data;
      msg.what=0;
      uihandler.sendMessage(msg);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  
  public void startDocument() throws SAXException {
    data = new HashMap<String, Object>();
    super.startDocument();
  }
  
  
  public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException  {
    
    if (localName != null) {
      localName=localName.trim();
    }
    
    mlocalName=localName;
    // Text is collected per element, so the buffer is cleared at every start tag.
    sb.delete(0, sb.length());
  
    if((mTableNode != null && mTableNode.containsValue(localName)) || localName.startsWith("table_")){
    tableData = new ArrayList<Object>();
    data.put(localName, tableData);
  }else if(mRowNode != null && mRowNode.containsValue(localName)){
    rowmap= new HashMap<String, XmlBean>();
    if(tableData != null){
    tableData.add(rowmap);
    }
  }
  
  // Also runs for the row element itself, because rowmap was just created, so each row map holds a
  // bean for its own row tag. attributes.getValue(0) yields null when the element has no
  // attributes.
  if(rowmap !=null){
    mXmlAttributeName =localName;
    xmlBean = new XmlBean();
    xmlBean.setmKey(localName);
    xmlBean.setmArribute(attributes.getValue(0));
    rowmap.put(localName, xmlBean);
  }
    
  log.outLog("mlocalName--startElement-->"+localName);
  }

  
  public void characters(char[] ch, int start, int length) throws SAXException {
    if(mlocalName !=null && ch != null ){
      log.outLog("mlocalName-->"+mlocalName +"--ch---->"+new String(ch, start, length));
      sb.append(new String(ch, start, length));
    }
  }

  
  public void endElement(String uri, String localName, String qName) throws SAXException {
    if (localName != null) {
      localName=localName.trim();
    }
  
    if(mTableNode != null && mTableNode.containsValue(localName)){
      tableData = null;
   }else if(mRowNode != null && mRowNode.containsValue(localName)){
      rowmap= null;
   }else if(rowmap != null && xmlBean !=null){
     xmlBean.setValue(sb.toString());
     xmlBean= null;
     mXmlAttributeName = null;
   }else{
      data.put(mlocalName, sb.toString());
   }
    mlocalName =null;
    sb.delete(0, sb.length());
  }
  
  public void endDocument() throws SAXException {
    super.endDocument();
  }
  
  
}
