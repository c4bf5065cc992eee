/*
 * SAX handler that parses an approval record XML response into a map holding one list under the
 * key root, and posts that map to the UI handler. It also builds the url parameter map for codes
 * 106 and 107. Inside root, table elements become TableBean entries whose rows map column names to
 * text, and every other leaf becomes an XmlBean with its first attribute and text. Parse state
 * lives in fields shared across one parse, and startDocument replaces the result map each time.
 */
package com.telsator.oa.handle;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telsator.oa.bean.TableBean;
import com.telsator.oa.bean.XmlBean;
import com.telsator.oa.utils.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ApprovalRecordHandle extends Handle {
  private static  LogUtil log= LogUtil.getLog(ApprovalRecordHandle.class);
  protected ArrayList<Object> approvalData;
  private XmlBean xmlBean=null;
  private TableBean tableBean=null;
  private ArrayList<LinkedHashMap<String, Object>> tableDataList =null;
  private LinkedHashMap<String, Object> rowmap =null;
  
  public ApprovalRecordHandle(Context mcontext, Handler uihandler) {
    super(mcontext, uihandler);
  }
  
  @Override
  public void startDocument() throws SAXException {
    data=new HashMap<String, Object>();
    super.startDocument();
  }

 public void xmlTest(InputStream in){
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
 

  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes)  throws SAXException {
   if (localName != null) {
     localName=localName.trim();
   }
   
   mlocalName=localName;
   
   // Only root creates the list, so every table and leaf below it lands in this single list.
   if("root".equals(localName)){
     approvalData = new ArrayList<Object>();
     data.put(localName, approvalData);
   }else if((mTableNode != null && mTableNode.containsValue(localName)) || localName.startsWith("table_")){
     tableBean= new TableBean();
     approvalData.add(tableBean);
     tableBean.setmTableKey(localName);
   tableDataList= new ArrayList<LinkedHashMap<String,Object>>();
   tableBean.setmTableData(tableDataList);
      // The table's first attribute, when present, becomes its display name.
      if(attributes != null && attributes.getLength() != 0){
         mXmlAttributeName =localName;
         if(tableBean != null){
           tableBean.setmTableName(attributes.getValue(0));}
      }
 }else if(mRowNode != null && mRowNode.containsValue(localName)){
   rowmap=new LinkedHashMap<String, Object>();
   if(tableBean != null && tableDataList != null){
     tableDataList.add(rowmap);
   }
  }else if(!"root".equals(localName)){
       mXmlAttributeName =localName;
        xmlBean = new XmlBean();
        xmlBean.setmKey(localName);
        xmlBean.setmArribute(attributes.getValue(0));
     }
   log.outLog("mlocalName--startElement-->"+localName);
  }


  @Override
  public void characters(char[] ch, int start, int length)  throws SAXException {
    if(mlocalName !=null && ch != null ){
      log.outLog("mlocalName-->"+mlocalName +"--ch---->"+new String(ch, start, length));
      if(rowmap != null){
        if(mlocalName != null && mTableNode.containsValue(mlocalName)){
          tableBean.setmTableName(new String(ch, start, length));
        }else if(!mRowNode.containsValue(mlocalName)){
         sb.append(new String(ch, start, length));
        }
      }else if(xmlBean != null && approvalData != null){
        xmlBean.setValue(new String(ch, start, length));
        sb.append(new String(ch, start, length));
      }
    }
    
  }


  @Override
  public void endElement(String uri, String localName, String qName)  throws SAXException {
    if (localName != null) {
      localName=localName.trim();
    }
    
    if("basic".equals(localName) ||  "detail".equals(localName)){
      approvalData = null;
    }else if(mTableNode != null && mTableNode.containsValue(localName)){
      tableDataList =null;
      tableBean=null;
   }else if(mRowNode != null && mRowNode.containsValue(localName)){
      rowmap= null;
   }else if(rowmap != null && sb.length() >0){
     rowmap.put(mlocalName, sb.toString());
     Log.e("", "mlocalName="+mlocalName+"   sb="+sb.toString());
     sb.delete(0, sb.length());
   }else if(mXmlAttributeName !=null && mXmlAttributeName.equals(localName) && sb.length() >0 ){
     xmlBean.setValue(sb.toString());
     approvalData.add(xmlBean);
     Log.e("", "mlocalName="+mlocalName+"   sb="+sb.toString());
     sb.delete(0, sb.length());
     xmlBean= null;
     mXmlAttributeName =null;
   }
     mlocalName =null;
  }
  
  
  @Override
  public void endDocument() throws SAXException {
    super.endDocument();
  }
  

	/**
	 * Only codes 106 and 107 produce a map, and it holds just the url. Any other code returns
	 * null.
	 */
	public Map<String, Object> initRequestParam(int what, String url) {
		Map<String, Object> paramMap = null;
		switch (what) {
		case 106:
		case 107:
			paramMap = new HashMap<String, Object>();
			paramMap.put("url", url);
			break;
		}
		return paramMap;
	}
  
  
}
