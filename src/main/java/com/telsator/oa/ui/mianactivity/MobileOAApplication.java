/*
 * Acts as the process-wide application object and a grab bag of shared services: preference
 * storage, server-address loading, XML building and parsing, file download and deletion, a
 * floating dialog, and image-cache setup. onCreate must run first, because it publishes the
 * singleton, creates the shared XmlSerializer and fixes dataPath, and later calls depend on all
 * three. Request XML and the favourites file are both written through that one serializer, so each
 * use locks it. Favourites go out through saveToXml and come back through getCollectList, both
 * using the app's private files directory, while downloads and existence checks are confined to
 * dataPath.
 */
package com.telsator.oa.ui.mianactivity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.telsator.oa.bean.CollectItem;
import com.telsator.oa.http.ImageCache;
import com.telsator.oa.utils.ImageFetcher;
import com.telsator.oa.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

public class MobileOAApplication extends Application
{
    /**
     * Name of the single SharedPreferences file that every save and read helper below opens in
     * private mode.
     */
    private final static String SHAREDNAME = "Configuration";
    private static MobileOAApplication instance;
    /**
     * Static flag that starts true and is changed only through setRun.
     */
    private static boolean isRun = true;
    private WindowManager wm;
    private WindowManager.LayoutParams wmParams;
    private View view;
    /**
     * Filled by initAddress from the raw properties resource; it stays null when the key is
     * missing, and keeps its old value when loading fails.
     */
    private String mServerAddress;

    /**
     * A single serializer shared by initRequestXMl and writeCollectXml; each of them locks it for
     * the whole document, because setOutput resets it and two writers would otherwise interleave
     * tags.
     */
    private XmlSerializer serializer;
    private ImageCache mImageCache;
    private final LogUtil log = LogUtil.getLog(MobileOAApplication.class);
    /**
     * Property key that initAddress will look up next; it toggles after every successful load.
     */
    private String add;
    /**
     * Root for downloads and file checks: external storage's mta folder when mounted, otherwise
     * the internal files directory.
     */
    private String dataPath;

    /**
     * Fraction of the memory class given to the image memory cache, so 0.15 means 15 percent.
     */
    private static final float IMAGE_MEM_SUM = 0.15f;
    private static final String IMAGE_CACHE_DIR = "http";

    @Override
    public void onCreate()
    {
        // Published before anything else so that the crash handler and any other code calling
        // getInstance during startup see this object.
        setInstance(this);
        Crashhandler crashHandler = Crashhandler.getInstance();
        // 注册crashHandler
        crashHandler.init(getApplicationContext());
        // Installed as the default handler for every thread, so uncaught exceptions anywhere reach
        // the crash handler.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        serializer = Xml.newSerializer();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            File sdcardDir = Environment.getExternalStorageDirectory();
            this.dataPath = sdcardDir.getPath() + File.separator + "mta";
            File file = new File(dataPath);
            if (!file.exists())
            {
                file.mkdirs();
            }
        }
        else
        {
            // Parent plus separator plus name rebuilds the same path as getFilesDir, so the
            // fallback is the app's internal files folder.
            this.dataPath = getFilesDir().getParent() + File.separator + getFilesDir().getName();
        }
        // Set before initAddress because the lookup reads this key; after the call it has already
        // toggled to the external key.
        add = "serverAddressInternal";
        initAddress();
        initImageCache();
        super.onCreate();
    }

    public static void setInstance(MobileOAApplication instance)
    {
        MobileOAApplication.instance = instance;
    }

    public static MobileOAApplication getInstance()
    {
        return instance;
    }
    /**
     * Loads the address for the given key at once; afterwards the key has already toggled for the
     * next initAddress call.
     */
    public void setAdd(String add)
    {
        this.add = add;
        initAddress();
    }

    /**
     * Reads the raw resource named "android" as a Properties file and takes the value for the
     * current key. For example, onCreate loads serverAddressInternal and leaves add as
     * serverAddressExternal, so a second call loads the external address. Any key other than
     * serverAddressExternal toggles to serverAddressExternal.
     */
    public void initAddress()
    {
        // 初始化服务器请求地址
        Properties props = new Properties();
        // getIdentifier returns 0 when no such resource exists, and openRawResource then throws
        // NotFoundException; that is logged, and both mServerAddress and add stay unchanged.
        int id = getResources().getIdentifier("android", "raw", getPackageName());
        try
        {
            InputStream in = getResources().openRawResource(id);
            props.load(in);
            in.close();
            mServerAddress = props.getProperty(add, null);
            
            // The toggle is skipped when loading throws, so a failed load is retried with the same
            // key.
            add = "serverAddressExternal".equals(add) ? "serverAddressInternal" : "serverAddressExternal";
        }
        catch (Resources.NotFoundException e)
        {
            logMessage(e, MobileOAApplication.class);
        }
        catch (IOException e)
        {
            logMessage(e, MobileOAApplication.class);
        }
    }

    public boolean isRun()
    {
        return isRun;
    }

    /**
     * Resets the badge counters, then records finish=true both in preferences and as an intent
     * extra before bringing MainActivity to the top with CLEAR_TOP.
     */
    public void exit(Context context)
    {
        clearNums();
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("finish", true);
        getInstance().saveBoolean("finish", true);
        context.startActivity(intent);
    }
    public static void setRun(boolean isRun)
    {
        MobileOAApplication.isRun = isRun;
    }
    /**
     * Writes 0 to the three counter keys; each write is committed on its own.
     */
    public void clearNums()
    {
        saveInt("toDoListNum",0);
        saveInt("newsNum",0);
        saveInt("noticeNum",0);
    }
    /**
     * 保存字符串类型
     * 
     */
    public void saveString(String key, String value)
    {
        // commit writes synchronously, and its boolean result is ignored, so a failed write goes
        // unnoticed here.
        SharedPreferences sp = getSharedPreferences(SHAREDNAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * The second argument is the fallback returned when the key has never been saved, not a value
     * to store.
     */
    public String readString(String key, String value)
    {
        SharedPreferences sp = getSharedPreferences(SHAREDNAME, MODE_PRIVATE);
        return sp.getString(key, value);
    }

    public void saveBoolean(String key, Boolean value)
    {
        SharedPreferences sp = getSharedPreferences(SHAREDNAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean readBoolean(String key, Boolean value)
    {
        SharedPreferences sp = getSharedPreferences(SHAREDNAME, MODE_PRIVATE);
        return sp.getBoolean(key, value);
    }

    public void saveInt(String key, int value)
    {
        SharedPreferences sp = getSharedPreferences(SHAREDNAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public int readInt(String key, int value)
    {
        SharedPreferences sp = getSharedPreferences(SHAREDNAME, MODE_PRIVATE);
        return sp.getInt(key, value);
    }
    /**
     * Asks the platform TelephonyManager for the device id; the result depends on the device and
     * on the phone permissions granted.
     */
    public String getIMEI()
    {
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    public String getmServerAddress()
    {
        return mServerAddress;
    }

    /**
     * Created lazily on first request. This is the http package's ImageCache, a different class
     * from the utils ImageCache configured in initImageCache.
     */
    public ImageCache getImageCache()
    {
        if (mImageCache == null)
        {
            mImageCache = new ImageCache();
        }
        return mImageCache;
    }

    /**
     * 将map集合,生成xml字符串
     * 
     * @param list
     *            参数
     * @param table
     *            根节点名
     * @return xml字符串(不含xml声明)
     */
    public String initRequestXMl(Map<String, Object> list, String table)
    {
        StringWriter writer = new StringWriter();
        try
        {
            // Everything from setOutput to endDocument must stay inside the lock, or another
            // thread could redirect the serializer in the middle of the document.
            synchronized (serializer)
            {
                serializer.setOutput(writer);
                // standalone=false makes the serializer emit a declaration that carries
                // standalone='no', which matches the literal stripped off below.
                serializer.startDocument("UTF-8", false);
                serializer.startTag("", table);
                initXML(list);
                serializer.endTag("", table);
                serializer.endDocument();
            }
        }
        catch (IllegalArgumentException e1)
        {
            logMessage(e1, MobileOAApplication.class);
        }
        catch (IllegalStateException e1)
        {
            logMessage(e1, MobileOAApplication.class);
        }
        catch (IOException e1)
        {
            logMessage(e1, MobileOAApplication.class);
        }
        // Logs the full document, declaration included; the return value below removes only that
        // exact declaration text.
        log.outLog("value-->" + writer.toString());
        // When serialization throws, this still returns whatever partial text reached the writer,
        // not null.
        return writer.toString().replace("<?xml version='1.0' encoding='UTF-8' standalone='no' ?>", "");
    }

    /**
     * 节点递归处理,将Map集合和List集合生成xml的节点
     * 
     * @param map
     *            map集合
     * @throws IOException
     */
    private void initXML(Map<String, Object> map) throws IOException
    {
        // Each entry becomes an element named by its key. Lists and maps recurse, other non-null
        // values become text, and a null value yields an empty element.
        for (Map.Entry<String, Object> entry : map.entrySet())
        {
            String key = entry.getKey();
            Object value = entry.getValue();
            serializer.startTag("", key);

            if (value instanceof List)
            {
                List list = (List) value;
                // When the first item is a String, it names a wrapper tag placed around each
                // remaining map and is skipped as data. For example, key rows with ["row", m1, m2]
                // gives <rows><row>m2</row><row>m1</row></rows>. Without a String, every item must
                // be a map and is written in reverse order with no wrapper.
                if (list.size() > 0)
                {
                    int i = 0;
                    if (list.get(0) instanceof String)
                    {
                        i++;
                    }
                    // Counts down from the last item to i, so output order is the reverse of list
                    // order; i is 1 only to skip the tag-name String.
                    for (int j = list.size() - 1; j >= i; j--)
                    {
                        if (list.get(0) instanceof String)
                        {
                            serializer.startTag("", (String) list.get(0));
                        }
                        // Each item from index i onward is cast to a Map, so anything else here
                        // throws ClassCastException.
                        initXML((Map<String, Object>) list.get(j));
                        if (list.get(0) instanceof String)
                        {
                            serializer.endTag("", (String) list.get(0));
                        }
                    }
                }
            }
            else if (value instanceof Map)
            {
                initXML((Map<String, Object>) value);
            }
            else if (null != value)
            {
                serializer.text(String.valueOf(value));
            }

            serializer.endTag("", key);
        }
    }

    /**
     * Joins the throwable's toString with one stack frame per line and logs it under the given
     * class; a null throwable is ignored.
     */
    public void logMessage(Throwable e, Class<?> forname)
    {
        if (e != null)
        {
            LogUtil log = LogUtil.getLog(forname);
            StackTraceElement[] stack = e.getStackTrace();
            StringBuffer error = new StringBuffer(e.toString());
            for (StackTraceElement element : stack)
            {
                error.append("\n");
                error.append(element.toString());
            }
            log.outLog(error.toString());
        }
    }

    /**
     * Rebuilds the favourites list from <files dir>/<name>.xml, the same file that saveToXml
     * writes with openFileOutput. A missing file or a parse error yields an empty list, and an
     * error part-way through returns the items read so far.
     */
    public ArrayList<CollectItem> getCollectList(String name)
    {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        
        ArrayList<CollectItem> resultlist = new ArrayList<CollectItem>();
        try
        {
            File mFile = this.getFilesDir();
            String mParth = mFile.getParent();
            String path = mParth + File.separator + mFile.getName() + File.separator + name + ".xml";
            DocumentBuilder db = dbf.newDocumentBuilder();
            File f = new File(path);
            if (f.exists())
            {
                Document dt = db.parse(new BufferedInputStream(new FileInputStream(path)));
                dt.normalize();
                NodeList root = dt.getElementsByTagName("root");
                
                // Takes the children of the first root element; every child is cast to Element,
                // matching the root/item layout that writeCollectXml produces.
                NodeList itmes = root.item(0).getChildNodes();

                for (int i = 0; i < itmes.getLength(); i++)
                {
                    Element itemNode = (Element) itmes.item(i);
                    NodeList list = itemNode.getChildNodes();
                    // The item is added before its fields are read, so an item whose children are
                    // all empty still appears, holding whatever CollectItem(0) starts with.
                    CollectItem collectitem = new CollectItem(0);
                    resultlist.add(collectitem);
                    for (int j = 0; j < list.getLength(); j++)
                    {
                        // An empty element such as <param/> has no text child and is skipped,
                        // leaving that field at its initial value.
                        if (list.item(j).getFirstChild() == null)
                        {
                            continue;
                        }
                        String node = list.item(j).getNodeName();
                        String msg = list.item(j).getFirstChild().getNodeValue();
                        if ("id".equals(node))
                        {
                            // A non-numeric id throws NumberFormatException, which none of the
                            // catch blocks below handle.
                            collectitem.setId(Integer.parseInt(msg));
                        }
                        else if ("name".equals(node))
                        {
                            collectitem.setmCcollectName(msg);
                        }
                        else if ("classname".equals(node))
                        {
                            collectitem.setmClassName(msg);
                        }
                        else if ("param".equals(node))
                        {
                            collectitem.setParam(msg);
                        }
                    }
                }
            }
        }
        catch (ParserConfigurationException e)
        {
            logMessage(e, MobileOAApplication.class);
        }
        catch (SAXException e)
        {
            logMessage(e, MobileOAApplication.class);
        }
        catch (IOException e)
        {
            logMessage(e, MobileOAApplication.class);

        }
        return resultlist;
    }

    /**
     * Returns true only after the whole document has been written and closed. It returns false
     * when writeCollectXml signals failure with null or when file I/O fails, and in both cases the
     * error is logged.
     */
    public boolean saveToXml(String name, List<CollectItem> list)
    {
        boolean isSuc = false;
        OutputStream fOut = null;
        try
        {
            String source = writeCollectXml(list);
            if (source == null)
            {
                return isSuc;
            }
            // MODE_PRIVATE replaces any earlier file of the same name rather than appending to it.
            fOut = openFileOutput(name + ".xml", MODE_PRIVATE);
            OutputStreamWriter osw = new OutputStreamWriter(fOut);
            osw.write(source);
            osw.close();
            fOut.close();
            isSuc = true;
        }
        catch (FileNotFoundException e)
        {
            logMessage(e, MobileOAApplication.class);
        }
        catch (IOException e)
        {
            logMessage(e, MobileOAApplication.class);
        }
        finally
        {
            // Closes the stream when an exception skipped the close calls above; on success it is
            // closed a second time here.
            if (fOut != null)
            {
                try
                {
                    fOut.close();
                }
                catch (IOException e)
                {
                    logMessage(e, MobileOAApplication.class);
                }
            }
        }
        return isSuc;

    }

    /**
     * Serializes the items as root/item elements with id, name, classname and param children, in
     * list order, and returns null on any serializer error. It holds the same lock as
     * initRequestXMl because both share one serializer.
     */
    private String writeCollectXml(List<CollectItem> list)
    {
        StringWriter writer = new StringWriter();
        try
        {
            synchronized (serializer)
            {
                serializer.setOutput(writer);
                // standalone=true here, unlike initRequestXMl; the declaration is kept, which the
                // DOM parser in getCollectList accepts.
                serializer.startDocument("UTF-8", true);
                serializer.startTag("", "root");
                for (int i = 0; i < list.size(); i++)
                {
                    serializer.startTag("", "item");
                    CollectItem infor = list.get(i);
                    serializer.startTag("", "id");
                    serializer.text(String.valueOf(infor.getId()));
                    serializer.endTag("", "id");
                    serializer.startTag("", "name");
                    serializer.text(infor.getmCcollectName());
                    serializer.endTag("", "name");

                    serializer.startTag("", "classname");
                    serializer.text(infor.getmClassName());
                    serializer.endTag("", "classname");

                    serializer.startTag("", "param");
                    serializer.text(infor.getParam());
                    serializer.endTag("", "param");

                    serializer.endTag("", "item");
                }
                serializer.endTag("", "root");
                serializer.endDocument();
            }
        }
        catch (IllegalArgumentException e1)
        {
            logMessage(e1, MobileOAApplication.class);
            return null;
        }
        catch (IllegalStateException e1)
        {
            logMessage(e1, MobileOAApplication.class);
            return null;
        }
        catch (IOException e1)
        {
            logMessage(e1, MobileOAApplication.class);
            return null;
        }
        return writer.toString();
    }

    /**
     * 获取文件存储路径(SD卡可用时为SD卡目录)
     * 
     * @return 数据目录
     */
    public String getSDCardparth()
    {
        return dataPath;
    }

    /**
     * True only when the name resolves inside dataPath and the file exists, so a name such as
     * "../x" reports false even if that file exists.
     */
    public boolean isExist(String filename)
    {
        String path = dataPath + File.separator + filename;
        File file = new File(path);
        return isInsideDir(dataPath, file) && file.exists();
    }

    /**
     * Works only on files inside dataPath; the dir argument plays no part in the path.
     */
    public void delete(String filename, String dir)
    {
        String path = dataPath + File.separator + filename;
        File file = new File(path);
        if (isInsideDir(dataPath, file) && file.exists())
        {
            file.delete();
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the check.
     * For example, with dir /sdcard/mta, "a.pdf" gives /sdcard/mta/a.pdf and passes, "../x" gives
     * /sdcard/x and fails, and an empty name gives /sdcard/mta itself and fails. An empty dir is
     * treated as the filesystem root.
     */
    private boolean isInsideDir(String dir, File file)
    {
        try
        {
            String base = new File(dir.length() == 0 ? File.separator : dir).getCanonicalPath();
            // The trailing separator stops a sibling such as /sdcard/mtaX from matching the
            // /sdcard/mta prefix.
            if (!base.endsWith(File.separator))
            {
                base += File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        }
        catch (IOException e)
        {
            logMessage(e, MobileOAApplication.class);
            return false;
        }
    }

    /**
     * 下载文件
     * 
     * @param is
     *            输入流
     * @param filename
     *            文件名
     * @param dir
     *            文件夹
     */
    public void readtofile(InputStream is, String filename, String dir)
    {
        if (dir == null)
        {
            dir = dataPath;
        }
        FileOutputStream fos = null;
        byte[] buf = new byte[1024 * 10];
        try
        {
            // With external storage mounted, the file goes to dir/filename after the containment
            // check. Otherwise it goes to the app's files directory through openFileOutput, and
            // dir is not used.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {
                // 优先保存到SD卡中
                String path = dir + File.separator + filename;
                File target = new File(path);
                if (!isInsideDir(dir, target))
                {
                    throw new IOException("Invalid file name: " + filename);
                }

                fos = new FileOutputStream(target);

            }
            else
            {
                fos = openFileOutput(filename, MODE_WORLD_READABLE);
            }
            int size;
            while ((size = is.read(buf)) != -1)
            {
                fos.write(buf, 0, size);
            }
            // The input stream is closed here only after a complete copy; the finally block closes
            // only the output.
            is.close();
        }
        catch (Exception e)
        {
            logMessage(e, MobileOAApplication.class);
        }
        finally
        {
            if (fos != null)
            {
                try
                {
                    fos.close();
                }
                catch (IOException e)
                {
                    logMessage(e, MobileOAApplication.class);
                }
            }
        }
    }

    /**
     * 下载文件
     * 
     * @param is
     *            输入流
     * @param filename
     *            文件名
     */
    public void readtofile(InputStream is, String filename)
    {
        readtofile(is, filename, null);
    }

    /**
     * 显示Dialog
     * 
     * @param context
     *            上下文
     * @param hasCancel
     *            是否显示取消按钮
     * @param dec
     *            显示内容
     * @param style
     *            dialog样式
     * @param btnClick
     *            点击事件
     */
    public void showdialog(Context context, boolean hasCancel, String dec, int style, View.OnClickListener btnClick)
    {
        // 设置自定义对话框的属性; 已显示的先移去
        if (view != null)
        {
            wm.removeView(view);
        }
        view = LayoutInflater.from(context).inflate(R.layout.dialog_layout, null);
        TextView textView = ((TextView) this.view.findViewById(R.id.dialog_text));
        textView.setText(dec);
        // With no listener supplied, both buttons just remove the window and clear view so that
        // the next call does not try to remove it again.
        if (btnClick == null)
        {
            btnClick = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    wm.removeView(view);
                    view = null;
                }
            };
        }
        if (hasCancel)
        {
            this.view.findViewById(R.id.dialog_cancel).setVisibility(View.VISIBLE);
            this.view.findViewById(R.id.dialog_cancel).setOnClickListener(btnClick);
        }
        // The link view is made visible only when style equals exactly 100; every other value
        // leaves it as the layout defines it.
        if (style == 100)
        {
            log.outLog("dialog_link-VISIBLE-");
            this.view.findViewById(R.id.dialog_link).setVisibility(View.VISIBLE);
        }
        this.view.findViewById(R.id.dialog_confirm).setOnClickListener(btnClick);
        if (wm == null)
        {
            // Fixed width and height of 300 by 360 pixels, with no dip conversion; this is built
            // only on the first show after creation or dismissal.
            wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            wmParams = new WindowManager.LayoutParams();
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            wmParams.format = PixelFormat.RGBA_8888;
            wmParams.flags = WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
            wmParams.width = 300;
            wmParams.height = 360;
        }
        wm.addView(view, wmParams);
    }

    /**
     * Removes any window that is showing and also drops wm and wmParams, so the next showdialog
     * rebuilds them from scratch.
     */
    public void dismisDialog()
    {
        if (wm != null && view != null)
        {
            wm.removeView(view);
        }
        view = null;
        wm = null;
        wmParams = null;
    }

    /**
     * Walks the tree depth-first, clearing each background's drawable callback and then removing
     * each group's children. System.gc runs at every level of recursion, not once.
     */
    public void unbindDrawables(View view)
    {
        if (view != null && view.getBackground() != null)
        {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
        System.gc();
    }

    /**
     * Multiplies by screen density and adds ±0.5 before truncating, which rounds half away from
     * zero. For example, at density 1.5, 10 dp gives 15.5 and so 15 px, and -3 dp gives -5.0 and
     * so -5 px.
     */
    public int convertDipOrPx(Context context, int dpValue)
    {

        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + (dpValue >= 0 ? 1 : -1) * 0.5f);
    }

    /**
     * 根据手机的分别率从 px(像素) 的单位 转成为 dp
     */
    public int convertPxOrDip(Context context, int pxValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        log.outLog("convertPxOrDip--->" + (pxValue / scale + (pxValue >= 0 ? 1 : -1) * 0.5f));
        return (int) (pxValue / scale + (pxValue >= 0 ? 1 : -1) * 0.5f);
    }

    /**
     * Configures the shared ImageFetcher with a utils ImageCache kept in the "http" cache
     * subfolder, with its memory part limited to IMAGE_MEM_SUM of the memory class.
     */
    private void initImageCache()
    {
        com.telsator.oa.utils.ImageCache.ImageCacheParams cacheParams = new com.telsator.oa.utils.ImageCache.ImageCacheParams(
                getApplicationContext(), IMAGE_CACHE_DIR);

        // Set memory cache to 15% of mem class
        cacheParams.setMemCacheSizePercent(getApplicationContext(), IMAGE_MEM_SUM);
        ImageFetcher imageFetcher = ImageFetcher.getInstance(getApplicationContext());
        imageFetcher.addImageCache(cacheParams);
    }
}
