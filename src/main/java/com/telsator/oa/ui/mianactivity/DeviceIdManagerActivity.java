/*
 * Lists the device identifiers registered to the current user and lets the user select and delete
 * them. onCreate sends a list request, and its reply (what 1) builds a DeviceIdAdapater. A long
 * press moves the adapter out of type 0 into selection mode and shows the bottom bar. Row taps
 * then toggle positions in the adapter's delete list, and the delete button asks for confirmation
 * before sending a delete request whose reply (what 2) updates the list. Selection mode ends on
 * the back key or when the last row is deleted.
 */
package com.telsator.oa.ui.mianactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telsator.oa.handle.DeviceHandle;
import com.telsator.oa.ui.adapter.DeviceIdAdapater;

import java.util.ArrayList;
import java.util.Map;

/**
 * 设备串号管理
 * 
 *
 */
public class DeviceIdManagerActivity extends Activity {

    private ListView mListView;
    private DeviceHandle handle;
    /**
     * This device's IMEI, compared with each selected row's "uuid" to ask again before deleting
     * this device's own entry.
     */
    private String uuid;
    private View mBottomLayout;
    /**
     * True while selection mode is on; the back key checks it to leave that mode instead of
     * closing the screen.
     */
    private boolean isChoose;
    /**
     * Kept as a boxed Integer so removing it from the delete list matches by value rather than by
     * index.
     */
    private Integer mPosition;
    
    private Handler mhandler=new Handler()
    {

		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1)
			{
				// Reply to the list request: its "list" entry becomes a new adapter, replacing any
				// previous one.
				Map<String, Object> map=(Map<String, Object>)msg.obj;
				DeviceIdAdapater adapater=new DeviceIdAdapater(DeviceIdManagerActivity.this);
				adapater.setList((ArrayList<Map<String, String>>)map.get("list"));
				mListView.setAdapter(adapater);
			}
			else if(msg.what==2)
			{
				Map<String, Object> map=(Map<String, Object>)msg.obj;
				// Only a "result" of "1" counts as success; anything else shows a failure toast
				// and leaves the list unchanged.
				if("1".equals(map.get("result")))
				{
					Toast.makeText(DeviceIdManagerActivity.this, "删除成功", Toast.LENGTH_LONG).show();
					DeviceIdAdapater adapater=(DeviceIdAdapater)mListView.getAdapter();
					adapater.delete();
					adapater.setType(3);
					adapater.setmPosition(-1);
					// With no rows left, selection mode is closed and the bottom bar hidden, as
					// the back key does.
					if(adapater.getCount()==0)
					{
						isChoose=false;
						adapater.setType(0);
						mBottomLayout.setVisibility(View.GONE);
					}
					adapater.notifyDataSetInvalidated();
				}else
				{
					Toast.makeText(DeviceIdManagerActivity.this, "删除失败", Toast.LENGTH_LONG).show();
				}
			}
		}
    	
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);
        // Read once here for the own-device check in initDialog.
        uuid=MobileOAApplication.getInstance().getIMEI();
        ((TextView)findViewById(R.id.device_employid_value)).setText(MobileOAApplication.getInstance().readString("UserName", ""));
        mListView = (ListView) findViewById(R.id.collect_listview);
        mListView.setOnItemClickListener(mClickListener);
        mListView.setOnItemLongClickListener(mLongClickListener);
        mBottomLayout = findViewById(R.id.collect_bottom);
        handle=new DeviceHandle(this, mhandler);
        handle.sendRequeset(MobileOAApplication.getInstance().getmServerAddress()+"UserTerInfo!listEmployeeTerminalData.action", 1, handle.initReferParam(), 
        		"0012");
    }


    private AdapterView.OnItemClickListener mClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            DeviceIdAdapater adapater = (DeviceIdAdapater) mListView.getAdapter();
            // In selection mode a row tap acts as a tap on that row's checkbox, which routes to
            // the collect_delete_box case of onClick; in type 0 a tap does nothing.
            if (adapater.getType() != 0) {
                view.findViewById(R.id.collect_delete_box).performClick();
            }
        }
    };
    
    private AdapterView.OnItemLongClickListener mLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            DeviceIdAdapater adapater = (DeviceIdAdapater) mListView.getAdapter();
            // Enters selection mode only from type 0 and marks the pressed row; returning true
            // means no click follows the long press.
            if (adapater.getType() == 0) {
                adapater.setType(1);
                adapater.setmPosition(position);
                adapater.notifyDataSetInvalidated();
                mBottomLayout.setVisibility(View.VISIBLE);
                isChoose = true;
            }
            return true;
        }
    };
    
    private void deleteDialog() {
        new AlertDialog.Builder(this).setTitle(getString(R.string.app_name)).setMessage("确定需要删除该数据吗？").setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // 进行删除的操作
                DeviceIdAdapater adapater=(DeviceIdAdapater)mListView.getAdapter();
                // Items come from getmDeleteItem rather than the position list, so the own-device
                // check sees row data.
                initDialog(adapater.getmDeleteItem());
            }
        })
        .setNegativeButton(getString(R.string.cancle), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // 不做任何操作
            }
        }).show();
    }
    
    
    private void initDialog(final ArrayList<Object> list) {
    	boolean ismine=false;
    	// Non-map items never match, and neither does anything when uuid is null.
    	for(Object o:list)
    	{
    		if(o instanceof Map &&uuid!=null&&uuid.equals(((Map)o).get("uuid")))
    		{
    			ismine=true;
    			break;
    		}
    	}
    	
    	// Deleting this device's own entry needs a second confirmation; other deletions are sent
    	// at once.
    	if(ismine){
    		new AlertDialog.Builder(this).setTitle(getString(R.string.app_name)).setMessage("确定删除本机串号吗？").setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
        		
        		@Override
        		public void onClick(DialogInterface dialog, int which) {
        			handle.sendRequeset(MobileOAApplication.getInstance().getmServerAddress()+"UserTerInfo!deleteEmployeeTerminalData.action", 2, handle.initDeletParam(list), 
            				"0012");
        		}
        	}).setNegativeButton(getString(R.string.cancle), new DialogInterface.OnClickListener() {

        		@Override
        		public void onClick(DialogInterface dialog, int which) {
        			
        		}
        	}).show();
    	}else
    	{
    		handle.sendRequeset(MobileOAApplication.getInstance().getmServerAddress()+"UserTerInfo!deleteEmployeeTerminalData.action", 2, handle.initDeletParam(list), 
    				"0012");
    	}
    }
    
    /**
     * Receives clicks for the delete, choose, cancel and row checkbox views, told apart by id.
     */
    public void onClick(View view)
    {
    	DeviceIdAdapater adapater = (DeviceIdAdapater) mListView.getAdapter();
        switch (view.getId())
        {
            case R.id.delete:
                //删除操作
                if (adapater.getmDeleteList().size()>0) {
                    deleteDialog();
                }
                else{
                    Toast.makeText(this,"未选择删除项",Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.choose:
                //编辑/全选
                adapater.setType(2);
                adapater.notifyDataSetInvalidated();
                break;
            case R.id.cancel:
                adapater.setType(3);
                adapater.setmPosition(-1);
                adapater.notifyDataSetInvalidated();
                break;
            case R.id.collect_delete_box:
                // The checkbox's tag holds its row position, and each tap toggles that position in
                // or out of the delete list.
                mPosition = (Integer) view.getTag();
                if (adapater.getmDeleteList().contains(mPosition) ) {
                    adapater.getmDeleteList().remove(mPosition);
                }
                else{
                    adapater.getmDeleteList().add(mPosition);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean flag = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // 选择模式下返回键先退出选择模式
                if (isChoose) {
                	 isChoose = false;
                     DeviceIdAdapater adapater = (DeviceIdAdapater) mListView.getAdapter();
                     adapater.setType(0);
                     adapater.notifyDataSetInvalidated();
                     mBottomLayout.setVisibility(View.GONE);
                }
                else
                {
                	flag = super.onKeyDown(keyCode, event);
                }
               
                break;
            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;

    }
}
