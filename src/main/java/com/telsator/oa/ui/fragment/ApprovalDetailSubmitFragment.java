/*
 * Shows the submit form for one approval item and sends the submit request. requestData asks the
 * server for the item's next steps, using the url from the activity's intent. showData takes each
 * reply: while isSubmitRequest is false it rebuilds the form from the reply, and once the confirm
 * button has set the flag, the reply is the submit outcome and the activity is closed. initWidget
 * binds the widgets and applies the stepFlag, msgFlag and authorsFlag found in the inherited
 * object. onPause copies the form into storeMap, and the next rebuild in showData restores it from
 * there.
 */
package com.telsator.oa.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.telsator.oa.bean.XmlBean;
import com.telsator.oa.handle.ApprovalCommitHandle;
import com.telsator.oa.ui.adapter.SubmitPathListAdapter;
import com.telsator.oa.ui.mianactivity.ContactActivity;
import com.telsator.oa.ui.mianactivity.MobileOAApplication;
import com.telsator.oa.ui.mianactivity.R;
import com.telsator.oa.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ApprovalDetailSubmitFragment extends ApprovalDetailFragment {

	/**
	 * 处理第二个区域，联系人选择部分
	 */
	private static final int CONTACTREQUESTCODE = 1;

	/**
	 * 处理第一个区域(审批路径选择)
	 */
	private ListView listPath = null;// 路径选择选择项列表

	/**请求是否是提交审批请求*/
	private boolean isSubmitRequest = false;
	
	private Spinner customSp = null;// 选择意见
	private EditText opinionEt = null;
	private TextView choosedPerson = null;

	/**
	 * Built in requestData around the handler given there; the confirm button reuses it, so
	 * requestData must have run before any submit.
	 */
	private ApprovalCommitHandle handle = null;

	/**用于存取界面内容*/
	private HashMap<String, Object> storeMap = new HashMap<String, Object>();

	/**提交区域列表适配器*/
	private SubmitPathListAdapter adapte = null;

	/**
	 * 初始化布局中的界面
	 */
	private void initWidget() {
		// The flags arrive as strings: only the value "0" switches a part off, and any other value
		// leaves that part shown.
		HashMap<String, Object> temp = (HashMap<String, Object>) object;
		if (temp.get("stepFlag") == null || temp.get("msgFlag") == null
				|| temp.get("authorsFlag") == null) {
			Toast.makeText(getActivity(), R.string.approval_net_data_err,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Without a next step the bottom bar is hidden and the dialog shown, but the widgets below
		// are still bound, so the screen still renders.
		if ("0".equals(temp.get("stepFlag"))) {
			// 没有下一处理节点时，提交的按钮不显示，事项设置成不可行
			this.getView().findViewById(R.id.linearlayout_submit_bottom_bar)
					.setVisibility(View.INVISIBLE);
			// 若没有下一处理节点弹出框
			createDialog();
		}

		listPath = (ListView) this.getView().findViewById(
				R.id.submit_first_path_choose);
		customSp = (Spinner) this.getView().findViewById(
				R.id.submit_third_opinion_custom);
		opinionEt = (EditText) this.getView().findViewById(
				R.id.submit_third_opinion);
		choosedPerson = (TextView) this.getView().findViewById(
				R.id.submit_second_text);

		((Button) this.getView().findViewById(
				R.id.submit_second_bt_choose_people))
				.setOnClickListener(clickListener);
		((Button) this.getView().findViewById(R.id.submit_fourth_confirm_btn))
				.setOnClickListener(clickListener);

		if ("0".equals(temp.get("msgFlag"))) {
			((TextView) this.getView().findViewById(
					R.id.layout_no_custom_opinion_1))
					.setVisibility(View.INVISIBLE);
			((EditText) this.getView().findViewById(R.id.submit_third_opinion))
					.setVisibility(View.INVISIBLE);
			((LinearLayout) this.getView().findViewById(
					R.id.layout_custom_opinion))
					.setVisibility(View.INVISIBLE);

		} else {
			// The prompt goes first so position 0 is never an opinion: customMsgs "A^B" gives the
			// prompt, "A", "B"; a null customMsgs gives a single empty entry.
			String[] result = ((temp.get("customMsgs") == null ? ""
					: ("请选择^" + temp.get("customMsgs").toString())))
					.split("\\^");
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					getActivity(), android.R.layout.simple_spinner_item, result);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			customSp.setAdapter(adapter);
			customSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Position 0 is the prompt, so picking it keeps whatever was typed. This
					// includes the selection the spinner reports when it is first laid out.
					if (position != 0) {
						opinionEt.setText(((TextView) view).getText());
					}
					// The caret moves to the end of the text, so typing continues after a chosen
					// phrase.
					CharSequence textChar = opinionEt.getText();
					if (textChar instanceof Spannable) {
						Spannable spanText = (Spannable) textChar;
						Selection.setSelection(spanText, textChar.length());
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
		}
		// With the button hidden, the people text can only be filled from the steps' stepAuthors
		// values.
		if ("0".equals(temp.get("authorsFlag"))) {
			this.getView().findViewById(R.id.submit_second_bt_choose_people)
					.setVisibility(View.INVISIBLE);
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.submit_second_bt_choose_people:// 选择联系人按钮
				Intent contactIntent = new Intent();
				Bundle contactBundle = new Bundle();
				contactBundle.putBoolean("isShowCheckBox", true);
				contactIntent.putExtras(contactBundle);
				contactIntent.setClass(getActivity(), ContactActivity.class);
				// The chosen people come back in onActivityResult under this request code.
				startActivityForResult(contactIntent, CONTACTREQUESTCODE);
				break;
			case R.id.submit_fourth_confirm_btn:
				// Checks run in order: a path, then people, then a well-formed step. The first
				// failure shows its toast and nothing is sent.
				if (adapte == null || adapte.last_item < 0) {
					Toast.makeText(getActivity(),
							R.string.approval_choose_path, Toast.LENGTH_SHORT)
							.show();
					break;
				}
				if (choosedPerson.getText() == null
						|| "".equals(choosedPerson.getText())) {
					Toast.makeText(getActivity(),
							R.string.approval_choose_people,
							Toast.LENGTH_SHORT).show();
					break;
				}

				// 处理选择意见的部分
				HashMap<String, Object> maps = new HashMap<String, Object>();
				// The selected row must be a map whose stepName is an XmlBean, because that bean's
				// value becomes stepID.
				if (adapte.getItem(adapte.last_item) == null
						|| !(adapte.getItem(adapte.last_item) instanceof HashMap<?, ?>)
						|| !(((HashMap<?, ?>) adapte.getItem(adapte.last_item))
								.get("stepName") instanceof XmlBean)) {
					Toast.makeText(getActivity(),
							R.string.approval_choose_path_err,
							Toast.LENGTH_SHORT).show();
					break;
				}
				maps.put("stepID", ((XmlBean) ((HashMap<?, ?>) adapte
						.getItem(adapte.last_item)).get("stepName")).getValue());
				// url is the same intent extra that requestData used, which ties the submit to the
				// item that was loaded.
				maps.put("url", getActivity().getIntent().getStringExtra("url"));
				maps.put("stepAuthor", choosedPerson.getText());
				maps.put("submitMsg",
						(opinionEt.getText() == null ? "" : opinionEt.getText()
								.toString()));
				maps.put("stepWay", "1");
				// Set before sending so that showData treats the next reply as the submit outcome,
				// not as fresh form data.
				isSubmitRequest=true;
				handle.sendRequeset(
						MobileOAApplication.getInstance().getmServerAddress()
								+ "OAMobileOffice!autoCheckSubmit.action", 0,
						maps, "0011", 1, 0);

				break;
			default:

				break;
			}

		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed ContactActivity result counts; a cancel leaves the people text as it
		// was.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == CONTACTREQUESTCODE) {
			if (data == null
					|| data.getExtras() == null
					|| data.getExtras().getSerializable("list") == null) {
				return;
			}
			ArrayList<Map<String, Object>> list = (ArrayList<Map<String, Object>>) data
					.getExtras().getSerializable("list");
			StringBuffer sb = new StringBuffer();
			LogUtil.getLog(getClass()).outLog("onActivityResult:list: " + list);
			// Each name gets a trailing semicolon and the result replaces the earlier text: picks
			// A and B give "A;B;", and an empty list gives empty text.
			for (int i = 0; i < list.size(); i++) {
				sb.append(list.get(i).get("employeename"));
				sb.append(";");
			}
			choosedPerson.setText(sb);
		}
	}

	@Override
	protected void requestData(Handler handler) {// 取得列表数据
		// A new handle is made on each call, bound to the given handler, and the confirm button
		// uses the latest one.
		handle = new ApprovalCommitHandle(getActivity(), handler);
		HashMap<String, Object> maps = new HashMap<String, Object>();
		maps.put("url", getActivity().getIntent().getStringExtra("url"));
		handle.sendRequeset(
				MobileOAApplication.getInstance().getmServerAddress()
						+ "OAMobileOffice!querySubmitDetail.action", 108, maps,
				"0011", 1, 0);
	}

	@Override
	protected Object getData(Object object) {
		// Anything but a map becomes null; a map is passed on unchanged.
		if (object == null || !(object instanceof Map<?, ?>)) {
			return null;
		}
		return object;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void showData(Object object) {
		// A reply that arrives after the screen is left (no activity any more) is dropped.
		if (object != null && getActivity() != null) {
			if (isSubmitRequest) {
				HashMap<String, Object> temp = (HashMap<String, Object>) object;
				//将请求结果返回
				if ("0".equals(temp.get("returnFlag"))){
					Toast.makeText(getActivity(),
							R.string.approval_submit_success, Toast.LENGTH_SHORT).show();
					int i=MobileOAApplication.getInstance().readInt("toDoListNum", 0);
					if(i>0){
						i-=1;
						MobileOAApplication.getInstance().saveInt("toDoListNum", i);
					}
				}else{
					// The failure toast appends the server's returnMsg to the fixed text.
					Toast.makeText(getActivity(),
							getActivity().getString(R.string.approval_submit_failure) + temp.get("returnMsg"), Toast.LENGTH_LONG).show();
				}
				// Success or not, the flag is reset and the activity finishes with RESULT_OK and
				// isClickSubmit true. That extra is what ApprovalFragment.onActivityResult reads
				// to decide on reloading.
				isSubmitRequest=false;
				//当在流转结果提交后
				Bundle bundle = new Bundle();
				bundle.putBoolean("isClickSubmit", true);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			}else if (getView() != null) {
				((ViewGroup) this.getView()).removeAllViews();
				((ViewGroup) this.getView())
						.addView(inflater.inflate(
								R.layout.activity_approval_wait_submit, null));
				// initWidget must run before the adapter is set, because it binds listPath,
				// customSp, opinionEt and choosedPerson from the freshly inflated layout. With a flag
				// missing it binds none of them and the screen stays empty.
				initWidget();
				if (listPath == null) {
					return;
				}
				// The adapter wraps the reply's nextSteps list of step maps.
				adapte = new SubmitPathListAdapter(getActivity(),
						(ArrayList<HashMap<String, Object>>) ((Map<String, Object>) object)
								.get("nextSteps"));
				listPath.setAdapter(adapte);
				listPath.setDivider(getActivity().getResources().getDrawable(
						R.drawable.move_approval_divide));

				// 恢复缓存的内容
				if (storeMap.size() > 0) {
					adapte.last_item = (storeMap.get("list") == null ? 0
							: ((Integer) storeMap.get("list")).intValue());
					choosedPerson.setText((storeMap.get("people") == null ? ""
							: storeMap.get("people").toString()));
					listPath.setSelection(adapte.last_item);
					opinionEt
							.setText((storeMap.get("text") == null ? ""
									: storeMap.get("text").toString()));
					customSp.setSelection((storeMap.get("spinner") != null ? ((Integer) storeMap
							.get("spinner")).intValue() : 0));
				} else {
					// On a first build, row 0 is preselected and its stepAuthors, when present,
					// prefill the people.
					adapte.last_item = 0;
					if (adapte.getItem(0) != null
							&& ((HashMap<?, ?>) adapte.getItem(0)).get("stepAuthors") != null)
						choosedPerson
								.setText(((XmlBean) ((HashMap<?, ?>) adapte
										.getItem(0)).get("stepAuthors"))
										.getValue());
				}
				listPath.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The tapped row is highlighted directly, then last_item moves and the
						// adapter is told to redraw.
						view.setBackgroundResource(R.drawable.move_approval_exlist_title_choosed);
						// Switching to a different row clears the people chosen for the old step
						// before the new row's authors are filled in.
						if (adapte.last_item != -1
								&& adapte.last_item != position) {
							choosedPerson.setText("");
						}
						adapte.last_item = position;
						adapte.notifyDataSetChanged();
						// 利用itemview的tag
						if (view.getTag() != null
								&& view.getTag() instanceof Map<?, ?>
								&& ((HashMap<?, ?>) view.getTag())
										.get("stepAuthors") != null
								&& ((XmlBean) ((HashMap<?, ?>) view.getTag())
										.get("stepAuthors")).getValue() != null
								&& !"".equals(((XmlBean) ((HashMap<?, ?>) view.getTag())
										.get("stepAuthors")).getValue())) {
							// People come from the row's tag only when it holds a non-empty
							// stepAuthors value; otherwise the text stays as left above, which is
							// empty after a switch.
							choosedPerson
									.setText(((XmlBean) ((HashMap<?, ?>) view
											.getTag()).get("stepAuthors"))
											.getValue());
						}
					}

				});
			}
		}

	}
	
	@Override
	public void onPause() {
		if(storeMap!=null){
			// With no adapter yet, the list entry is null, and showData turns that back into row
			// 0.
			storeMap.put("list", (adapte!=null?adapte.last_item:null));
			// The opinion is kept as the EditText's own text object; showData restores it through
			// toString.
			storeMap.put("text", (opinionEt!=null?opinionEt.getText():""));
			storeMap.put("spinner", (customSp!=null?customSp.getSelectedItemPosition():0));
			storeMap.put("people", (choosedPerson!=null?choosedPerson.getText():""));
		}
		super.onPause();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	protected void createDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// A plain notice that the step cannot be handled on the phone. The positive button's
		// listener is empty because the dialog dismisses itself on the press.
		builder.setMessage("该环节不能在手机端审批！");
		builder.setTitle("提示");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.create().show();

	}


}
