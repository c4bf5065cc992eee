package com.telsator.oa.ui.mianactivity;

public final class R {
    public static final class anim {
        public static final int fade=0x7f040000;
        public static final int hold=0x7f040001;
        public static final int popup_enter=0x7f040002;
        public static final int popup_exit=0x7f040003;
    }
    public static final class array {
        /**
         * 联系人信息
         */
        public static final int contact_detail_title=0x7f060000;
        public static final int contact_detail_value=0x7f060001;
        /**
         * 请假类型
         */
        public static final int draft_important_type=0x7f060002;
        public static final int draft_important_content=0x7f060003;
    }
    public static final class attr {
    }
    public static final class color {
        /**
         * 黑色
         */
        public static final int black=0x7f070002;
        /**
         * 审批提交起草页面表头
         */
        public static final int draft_text_color=0x7f07000f;
        public static final int led=0x7f07000b;
        public static final int login_text=0x7f070007;
        /**
         * 主页背景色
         */
        public static final int mian_bg=0x7f07000a;
        /**
         * 请假、申办按钮背景色
         */
        public static final int move_approve_bg=0x7f070008;
        /**
         * 合同按钮背景色
         */
        public static final int move_contract_bg=0x7f070009;
        public static final int notification_bk=0x7f07000c;
        public static final int second_text=0x7f070010;
        public static final int submit_bottom_bk=0x7f07000d;
        /**
         * 审批提交起草页面正常显示
         */
        public static final int submit_text_color=0x7f07000e;
        /**
         * 已前办理中主页面当前列表文字
         */
        public static final int tab_high=0x7f070001;
        /**
         * 已前办理中主页面其他列表文字
         */
        public static final int tab_low=0x7f070000;
        /**
         * 标题的文字
         */
        public static final int title_text=0x7f070004;
        /**
         * 透明背景色
         */
        public static final int transparent_background=0x7f070006;
        /**
         * 访背景色，背景为透明时使用改颜色
         */
        public static final int transparent_color=0x7f070005;
        /**
         * 内容的文字
         */
        public static final int value_color=0x7f070003;
    }
    public static final class drawable {
    	/**
    	 * 通讯录联系人选中背景
    	 */
    	public static final int contact_departmentinfo_listview_item_selected=0x7f02002c;
    	/**
    	 * 通讯录联系人未选中背景
    	 */
    	public static final int contact_departmentinfo_listview_item_unselected=0x7f02002d;
    	/**
    	 * 通讯录联系人选中状态背景
    	 */
    	public static final int contact_userinfo_listview_item_selected=0x7f02003c;
    	/**
    	 * 通讯录联系人选中改变背景
    	 */
    	public static final int contact_userinfo_listview_selector=0x7f02003d;
    	/**
    	 * 审批，系统消息等信息列表菊花
    	 */
        public static final int load=0x7f020066;
        /**
         * 主界面，联系人列表底部按钮背景
         */
        public static final int button_style=0x7f02001c;
        /**
         * 设置界面选择勾背景
         */
        public static final int cancel_selected=0x7f02001f;
        /**
         * 设置界面未选中背景
         */
        public static final int cancel_unselect=0x7f020020;
        /**
         * 主界面选中背景
         */
        public static final int check_selected=0x7f020021;
        /**
         * 主界面未选中背景
         */
        public static final int check_unselected=0x7f020022;
        public static final int contact_confirm_pressed=0x7f020028;
        public static final int contact_confirm_selector=0x7f020029;
        public static final int contact_confirm_unpressed=0x7f02002a;
        public static final int contact_default_photo=0x7f02002b;
        /**
         * 通讯录联系人背景
         */
        public static final int contact_bg=0x7f020027;
        /**
         * 通讯录联系人页面详情，查看详情确认按钮背景
         */
        public static final int contact_detail_bg=0x7f02002e;
        /**
         * 通讯录联系人页面详情，查看详情联系人默认图片
         */
        public static final int contact_detail_default_photo=0x7f02002f;
        /**
         * 通讯录联系人页面详情，查看详情联系人item背景
         */
        public static final int contact_detail_item_bg=0x7f020030;
        /**
         * 通讯录联系人页面详情，查看详情联系人工号图片
         */
        public static final int contact_detail_item_employeecode=0x7f020031;
        /**
         * 通讯录联系人页面详情，查看详情联系人姓名图片
         */
        public static final int contact_detail_item_employeename=0x7f020032;
        /**
         * 通讯录联系人页面详情，查看详情联系人电话区域图片
         */
        public static final int contact_detail_item_phonenumber=0x7f020035;
        /**
         * 通讯录联系人页面详情，查看详情联系人岗位图片
         */
        public static final int contact_detail_item_job=0x7f020033;
        /**
         * 通讯录联系人页面详情，查看详情联系人手机图片
         */
        public static final int contact_detail_item_mobilephone=0x7f020034;
        /**
         * 通讯录联系人页面详情，查看详情联系人qq图片
         */
        public static final int contact_detail_item_qq=0x7f020036;
        /**
         * 通讯录联系人页面详情，查看详情联系人竖状分割线
         */
        public static final int contact_detail_vertital_dividerline=0x7f020037;
        /**
         * 通讯录联系人背景竖状分割线
         */
        public static final int contact_vertital_dividerline=0x7f02003e;
        /**
         * 通讯录联系人背景横状分割线
         */
        public static final int contact_horizontal_dividerline=0x7f020038;
        /**
         * 搜索按钮背景
         */
        public static final int contact_search_bg=0x7f020039;
        /**
         * 搜索栏
         */
        public static final int contact_search_iv=0x7f02003a;
        /**
         * 通讯录标题背景
         */
        public static final int contact_title_bg=0x7f02003b;
        /**
         * 合同图标
         */
        public static final int contracts=0x7f02003f;
        public static final int contracts_ed=0x7f020040;
        public static final int button_ed=0x7f020016;
        /**
         * 公共的弹窗按钮背景色
         */
        public static final int dialog_bg=0x7f020041;
        public static final int dotted_line=0x7f020042;
        public static final int draft=0x7f020043;
        public static final int draft_content_bk=0x7f020044;
        public static final int draft_ed=0x7f020045;
        public static final int draft_itmportant_bk=0x7f020046;
        /**
         * 审批提交起草l联系人添加按钮背景
         */
        public static final int draft_submit_add_pressed=0x7f020047;
        /**
         * 审批提交起草l联系人添加按钮背景
         */
        public static final int draft_submit_add_selector=0x7f020048;
        /**
         * 审批提交起草l联系人添加按钮背景
         */
        public static final int draft_submit_add_unpressed=0x7f020049;
        /**
         * 审批提交起草l联系人清除按钮背景
         */
        public static final int draft_submit_clear_pressed=0x7f02004a;
        /**
         * 审批提交起草l联系人清除按钮背景
         */
        public static final int draft_submit_clear_selector=0x7f02004b;
        /**
         * 审批提交起草l联系人清除按钮背景
         */
        public static final int draft_submit_clear_unpressed=0x7f02004c;
        /**
         * 审批提交起草l联系人确认按钮背景
         */
        public static final int draft_submit_confirm_pressed=0x7f02004d;
        /**
         * 审批提交起草l联系人确认按钮背景
         */
        public static final int draft_submit_confirm_selector=0x7f02004e;
        /**
         * 审批提交起草l联系人确认按钮背景
         */
        public static final int draft_submit_confirm_unpressed=0x7f02004f;
        /**
         * 审批提交起草进度显示背景
         */
        public static final int draft_submit_process_bg=0x7f020050;
        /**
         * 审批提交起草进度显示中横状分割线
         */
        public static final int draft_submit_process_horizontal_dividerline=0x7f020051;
        /**
         * 审批提交起草进度显示中竖状分割线
         */
        public static final int draft_submit_process_vetital_dividerline=0x7f020052;
        /**
         * 审批提交起草点击时背景
         */
        public static final int draft_submit_rb_checked=0x7f020053;
        /**
         * 审批提交起草点击改变的选择器
         */
        public static final int draft_submit_rb_selector=0x7f020054;
        /**
         * 审批提交起草没有点击时背景，需要传阅
         */
        public static final int draft_submit_rb_unchecked=0x7f020055;
        public static final int edittext_normal=0x7f020056;
        public static final int edittext_pressed=0x7f020057;
        public static final int employid=0x7f020058;
        public static final int examine=0x7f020059;
        public static final int examine_ed=0x7f02005a;
        public static final int feedback=0x7f02005b;
        public static final int feedback_bottom=0x7f02005c;
        public static final int feedback_frame=0x7f02005d;
        public static final int first=0x7f02005e;
        public static final int fourth=0x7f02005f;
        public static final int ic_action_search=0x7f020060;
        public static final int ic_launcher=0x7f020061;
        public static final int icon=0x7f020062;
        public static final int input=0x7f020063;
        public static final int item_select=0x7f020064;
        public static final int list_line=0x7f020065;
        public static final int loading_photo=0x7f020067;
        public static final int login_selected=0x7f020068;
        public static final int login_unselect=0x7f020069;
        public static final int logo=0x7f02006a;
        public static final int move_approval_arrow=0x7f02006b;
        public static final int move_approval_choose_people=0x7f02006c;
        public static final int move_approval_closed=0x7f02006d;
        public static final int move_approval_divide=0x7f02006e;
        public static final int move_approval_exlist_bk1=0x7f02006f;
        public static final int move_approval_exlist_bk2=0x7f020070;
        public static final int move_approval_exlist_closed=0x7f020071;
        public static final int move_approval_exlist_ex=0x7f020072;
        public static final int move_approval_exlist_open=0x7f020073;
        public static final int move_approval_exlist_title_choosed=0x7f020074;
        public static final int move_approval_exlist_title_null=0x7f020075;
        public static final int move_approval_flag_child=0x7f020076;
        public static final int move_approval_flag_whilt=0x7f020077;
        public static final int move_approval_info_bk=0x7f020078;
        public static final int move_approval_info_csutom=0x7f020079;
        public static final int move_approval_open=0x7f02007a;
        public static final int move_approval_submint_bottom_bar=0x7f02007b;
        public static final int move_approval_submit_path=0x7f02007c;
        public static final int move_approval_submit_path_bk=0x7f02007d;
        public static final int move_approval_tabhost_bk=0x7f02007e;
        public static final int move_approval_title_null=0x7f02007f;
        public static final int move_apprpval_tab_choose=0x7f020080;
        public static final int moveapproval_edittext=0x7f020081;
        /**
         * 弹出消息提示窗口确认按钮背景
         */
        public static final int notification_confirm=0x7f02008f;
        /**
         * 弹出消息提示窗口确认按钮选中状态背景
         */
        public static final int notificaton_confirm_ed=0x7f020090;
        /**
         * 起草、审批等窗口确认按钮背景
         */
        public static final int submit_button_style=0x7f02009f;
        public static final int submit_input_rect_bk=0x7f0200a0;
        public static final int table_bg=0x7f0200a1;
        public static final int update=0x7f0200a7;
        public static final int username=0x7f0200a8;
        public static final int approval_detail_bg=0x7f020000;
        public static final int approval_detail_child_item_bg=0x7f020001;
        public static final int approval_detail_group_collapsion=0x7f020002;
        public static final int approval_detail_group_expansion=0x7f020003;
        public static final int approval_detail_group_item_bg=0x7f020004;
        public static final int approval_detail_tab_bg=0x7f020005;
        public static final int approval_detail_title_bg=0x7f020006;
        public static final int article_listview_item_bg=0x7f020007;
        public static final int autuo_login_set=0x7f020008;
        public static final int back_button_style=0x7f020009;
        public static final int bg=0x7f02000a;
        public static final int bg_login_input=0x7f02000b;
        public static final int bt_back_normal=0x7f02000c;
        public static final int bt_back_pressed=0x7f02000d;
        public static final int bt_submit_normal=0x7f02000e;
        public static final int bt_submit_pressed=0x7f02000f;
        public static final int button=0x7f020010;
        public static final int button_approvl=0x7f020011;
        public static final int button_cancel=0x7f020012;
        public static final int button_choose_people=0x7f020013;
        public static final int button_contracts=0x7f020014;
        public static final int button_draft=0x7f020015;
        public static final int button_login=0x7f020017;
        public static final int button_news=0x7f020018;
        public static final int button_notice=0x7f020019;
        public static final int button_setting=0x7f02001a;
        public static final int button_start=0x7f02001b;
        public static final int button_text_color=0x7f02001d;
        /**
         * 主页中的页签，协同、知会等
         */
        public static final int button_xietong=0x7f02001e;
        public static final int checkbox_login=0x7f020023;
        public static final int choose_people_click=0x7f020024;
        public static final int choose_people_normal=0x7f020025;
        public static final int colect_rename=0x7f020026;
        /**
         * 设置界面窗口背景
         */
        public static final int new_bg=0x7f020082;
        /**
         * 新闻头页的背景
         */
        public static final int news=0x7f020083;
        public static final int news_ed=0x7f020084;
        /**
         * 新闻列表的背景
         */
        public static final int news_image_bg=0x7f020085;
        /**
         * 新闻类型，下拉spinner的背景
         */
        public static final int news_spinner_bg=0x7f020086;
        public static final int nima=0x7f020087;
        public static final int notice=0x7f020088;
        public static final int notice_ed=0x7f020089;
        public static final int notice_item_select=0x7f02008a;
        public static final int notice_read=0x7f02008b;
        public static final int notice_unread=0x7f02008c;
        public static final int notification=0x7f02008d;
        public static final int notification_button=0x7f02008e;
        public static final int password=0x7f020091;
        public static final int pompt=0x7f020092;
        public static final int schedule=0x7f020093;
        public static final int schedule_ed=0x7f020094;
        public static final int second=0x7f020095;
        public static final int set_bg=0x7f020096;
        public static final int setting=0x7f020097;
        public static final int setting_ed=0x7f020098;
        public static final int sound=0x7f020099;
        public static final int sound_raw=0x7f02009a;
        public static final int spinner_selected=0x7f02009b;
        public static final int spinner_unselect=0x7f02009c;
        public static final int start_but=0x7f02009d;
        public static final int start_but_ed=0x7f02009e;
        public static final int textview_tab_define=0x7f0200a2;
        public static final int third=0x7f0200a3;
        /**
         * 标题栏的背景
         */
        public static final int title_bar=0x7f0200a4;
        /**
         * 进度动画中的旋转箭头
         */
        public static final int tool_arrows_start=0x7f0200a5;
        public static final int transparent=0x7f0200a6;
        public static final int view_gridviewlayout=0x7f0200a9;
        public static final int xietong=0x7f0200aa;
        public static final int xietong_basic_item_bg=0x7f0200ab;
        public static final int xietong_ed=0x7f0200ac;
    }
    public static final class id {
        public static final int approval_detail_common_elv=0x7f0a0047;
        public static final int approval_detail_content=0x7f0a0045;
        public static final int approval_detail_tab_tv=0x7f0a0046;
        public static final int approval_detail_title_tv=0x7f0a0044;
        public static final int approval_list_name=0x7f0a007a;
        public static final int approval_list_text=0x7f0a0079;
        public static final int approval_list_time=0x7f0a007b;
        public static final int approval_wait_info=0x7f0a0008;
        public static final int approval_wait_submit=0x7f0a000a;
        public static final int autologin_check=0x7f0a003b;
        public static final int autologin_set=0x7f0a003a;
        public static final int bar=0x7f0a0034;
        public static final int bottom=0x7f0a0007;
        /**
         * 取消
         */
        public static final int cancel=0x7f0a001b;
        /**
         * 选择
         */
        public static final int choose=0x7f0a001a;
        public static final int collect_bottom=0x7f0a0018;
        public static final int collect_delete_box=0x7f0a007f;
        public static final int collect_listview=0x7f0a0017;
        /**
         * 弹出消息窗口-重命名
         */
        public static final int collect_rename=0x7f0a0081;
        public static final int collect_text=0x7f0a0080;
        public static final int comfirm=0x7f0a0043;
        public static final int contact_confirm_bt=0x7f0a004a;
        public static final int contact_departmentinfo_listview_item_bt=0x7f0a0050;
        /**
         * 部门--部门数据
         */
        public static final int contact_departmentinfo_lv=0x7f0a004f;
        public static final int contact_departmentinfo_title_bt=0x7f0a004e;
        public static final int contact_detail_iv=0x7f0a0053;
        public static final int contact_detail_lv=0x7f0a0052;
        public static final int contact_detail_picture_iv=0x7f0a0051;
        public static final int contact_detail_title_tv=0x7f0a0054;
        public static final int contact_detail_value_tv=0x7f0a0055;
        public static final int contact_search_et=0x7f0a004b;
        public static final int contact_search_iv=0x7f0a004c;
        public static final int contact_userinfo_listview_item_cb=0x7f0a005a;
        public static final int contact_userinfo_listview_item_iv=0x7f0a0056;
        public static final int contact_userinfo_listview_item_ll=0x7f0a0059;
        public static final int contact_userinfo_listview_item_tv01=0x7f0a0057;
        public static final int contact_userinfo_listview_item_tv02=0x7f0a0058;
        public static final int contact_userinfo_lv=0x7f0a004d;
        /**
         * 删除
         */
        public static final int delete=0x7f0a0019;
        public static final int device_employid_text=0x7f0a0015;
        public static final int device_employid_value=0x7f0a0016;
        /**
         * 弹出消息窗口-编号
         */
        public static final int device_id=0x7f0a0082;
        /**
         * 弹出消息窗口-编号提示
         */
        public static final int device_uuid=0x7f0a0083;
        public static final int dialog=0x7f0a005f;
        /**
         * 弹出消息提示窗口取消按钮
         */
        public static final int dialog_cancel=0x7f0a005d;
        public static final int dialog_confirm=0x7f0a005e;
        public static final int dialog_link=0x7f0a005c;
        /**
         * 弹出消息提示
         */
        public static final int dialog_text=0x7f0a005b;
        /**
         * 申请单部门
         */
        public static final int draft_basic_value_department=0x7f0a0067;
        /**
         * 申请单姓名
         */
        public static final int draft_basic_value_name=0x7f0a0066;
        /**
         * 申请单工号
         */
        public static final int draft_basic_value_number=0x7f0a0068;
        /**
         * 申请单联系电话
         */
        public static final int draft_basic_value_phone=0x7f0a0069;
        public static final int draft_detial_content=0x7f0a006c;
        /**
         * 请假类型
         */
        public static final int draft_detial_important=0x7f0a006b;
        /**
         * 第二级标题
         */
        public static final int draft_detial_title_2=0x7f0a006a;
        public static final int draft_submit_add_bt=0x7f0a0072;
        public static final int draft_submit_clear_bt=0x7f0a0071;
        public static final int draft_submit_confirm_bt=0x7f0a0073;
        public static final int draft_submit_content_tv=0x7f0a006d;
        public static final int draft_submit_rb_01=0x7f0a006f;
        public static final int draft_submit_rb_02=0x7f0a0070;
        public static final int draft_submit_rg=0x7f0a006e;
        public static final int editfeedback=0x7f0a0042;
        public static final int feedback_set=0x7f0a0038;
        public static final int editpassword=0x7f0a0021;
        public static final int editusername=0x7f0a001f;
        /**
         * 可扩展列表显示指定--子
         */
        public static final int explistview_child_image=0x7f0a0084;
        public static final int explistview_child_text=0x7f0a0085;
        /**
         * 可扩展列表显示指定--组横状背景
         */
        public static final int explistview_group_dividerline=0x7f0a0088;
        /**
         * 可扩展列表显示指定--组列表的选择图片
         */
        public static final int explistview_group_image=0x7f0a008a;
        /**
         * 可扩展列表显示指定--组列表的文字
         */
        public static final int explistview_group_text=0x7f0a0089;
        /**
         * 可扩展列表显示指定--组中显示的内容
         */
        public static final int explistview_group_title=0x7f0a0087;
        /**
         * 可扩展列表显示指定--可扩展列表的当前位置
         */
        public static final int grlayout=0x7f0a0086;
        public static final int gridview=0x7f0a0028;
        public static final int head_arrowImageView=0x7f0a0075;
        public static final int head_contentLayout=0x7f0a0074;
        public static final int head_lastUpdatedTextView=0x7f0a0078;
        public static final int head_progressBar=0x7f0a0076;
        public static final int head_tipsTextView=0x7f0a0077;
        public static final int image_layout=0x7f0a0093;
        public static final int image_text=0x7f0a0095;
        public static final int imageview=0x7f0a0094;
        public static final int innerpage_title=0x7f0a0032;
        public static final int layout_custom_opinion=0x7f0a0011;
        public static final int layout_deal_person_1=0x7f0a000c;
        public static final int layout_done_list=0x7f0a0004;
        public static final int layout_no_custom_opinion_1=0x7f0a000f;
        public static final int layout_wait_list=0x7f0a0002;
        public static final int led_box=0x7f0a0041;
        public static final int led_set=0x7f0a0040;
        public static final int linearlayout_submit_bottom_bar=0x7f0a0013;
        public static final int list_done_approval=0x7f0a0005;
        public static final int list_send_approval=0x7f0a0048;
        public static final int list_single_text_name=0x7f0a008b;
        public static final int list_wait_approval=0x7f0a0003;
        public static final int listview_wait_info=0x7f0a0009;
        public static final int ll=0x7f0a0031;
        /**
         * 通讯录加载页面
         */
        public static final int load_layout=0x7f0a0049;
        public static final int login_auto=0x7f0a0023;
        public static final int login_layout=0x7f0a001c;
        public static final int logo_Layout=0x7f0a001d;
        public static final int logo_image=0x7f0a001e;
        public static final int main_layout=0x7f0a0025;
        public static final int move_approval_submit_path_image=0x7f0a007c;
        public static final int move_approval_submit_path_text=0x7f0a007d;
        public static final int move_approval_wait_home_title=0x7f0a0006;
        public static final int news_gallery=0x7f0a0026;
        public static final int news_gallery01=0x7f0a002c;
        public static final int news_inside_layout=0x7f0a0030;
        public static final int news_layout=0x7f0a0029;
        public static final int news_list_depart=0x7f0a008f;
        /**
         * 新闻，important id
         */
        public static final int news_list_important=0x7f0a008d;
        /**
         * 新闻，important背景layout id
         */
        public static final int news_list_important_layout=0x7f0a008c;
        /**
         * 新闻，单条list item text
         */
        public static final int news_list_text=0x7f0a008e;
        /**
         * 新闻，单条list item time
         */
        public static final int news_list_time=0x7f0a0090;
        public static final int news_listview=0x7f0a002d;
        public static final int notice_listview=0x7f0a002f;
        public static final int notification_imagebutton=0x7f0a0036;
        public static final int notification_text=0x7f0a0035;
        public static final int ok=0x7f0a0024;
        public static final int person_text_name=0x7f0a0091;
        public static final int person_text_value=0x7f0a0092;
        public static final int point_four=0x7f0a0065;
        public static final int point_one=0x7f0a0062;
        public static final int point_three=0x7f0a0064;
        public static final int point_two=0x7f0a0063;
        public static final int pomp_text=0x7f0a0096;
        public static final int progress_large=0x01010000;
        public static final int rememberLayout=0x7f0a0020;
        public static final int sound_box=0x7f0a003c;
        public static final int sound_check=0x7f0a003d;
        public static final int sound_set=0x7f0a0037;
        public static final int spinner_news=0x7f0a002b;
        public static final int spinner_notice=0x7f0a002e;
        public static final int start_bg=0x7f0a0060;
        public static final int start_but=0x7f0a0061;
        public static final int store_password=0x7f0a0022;
        public static final int submit_first_path_choose=0x7f0a000b;
        public static final int submit_second_bt_choose_people=0x7f0a000e;
        public static final int submit_second_text=0x7f0a000d;
        public static final int submit_third_opinion=0x7f0a0010;
        public static final int submit_third_opinion_custom=0x7f0a0012;
        public static final int submit_fourth_confirm_btn=0x7f0a0014;
        public static final int tab_label=0x7f0a007e;
        public static final int tabhost=0x7f0a0000;
        public static final int textView1=0x7f0a0097;
        public static final int title_approval_center_home=0x7f0a0001;
        public static final int tool_arrows_start=0x7f0a0027;
        public static final int uuid_set=0x7f0a0039;
        public static final int vibrate_box=0x7f0a003f;
        public static final int vibrate_set=0x7f0a003e;
        public static final int viewflipper=0x7f0a002a;
        public static final int webview=0x7f0a0033;
    }
    public static final class layout {
        public static final int activity_approval_center_home=0x7f030000;
        public static final int activity_approval_wait_home=0x7f030001;
        public static final int activity_approval_wait_submit=0x7f030002;
        public static final int activity_device=0x7f030003;
        public static final int activity_login=0x7f030004;
        public static final int activity_main=0x7f030005;
        public static final int activity_news=0x7f030006;
        public static final int activity_news_insidepage=0x7f030007;
        public static final int activity_notification_detail=0x7f030008;
        public static final int activity_set=0x7f030009;
        public static final int activity_sound_set=0x7f03000a;
        public static final int activtiy_feedback=0x7f03000b;
        public static final int approval_detail_and_draft=0x7f03000c;
        public static final int approval_detail_and_draft_tab=0x7f03000d;
        /**
         * 审批详情界面
         */
        public static final int approval_detail_common=0x7f03000e;
        public static final int approval_done=0x7f03000f;
        public static final int approval_send=0x7f030010;
        public static final int approval_wait=0x7f030011;
        public static final int avtivity_load=0x7f030012;
        public static final int contact=0x7f030013;
        public static final int contact_departmentinfo_listview_item=0x7f030014;
        public static final int contact_detail=0x7f030015;
        public static final int contact_detail_listview_item=0x7f030016;
        public static final int contact_userinfo_listview_item=0x7f030017;
        public static final int dialog_layout=0x7f030018;
        public static final int dialog_start=0x7f030019;
        public static final int draft_basic=0x7f03001a;
        public static final int draft_detail=0x7f03001b;
        public static final int draft_submit=0x7f03001c;
        public static final int head=0x7f03001d;
        public static final int layout_approval_listview=0x7f03001e;
        public static final int layout_approval_submit_path=0x7f03001f;
        public static final int layout_approval_tabmini=0x7f030020;
        public static final int layout_collect_list_item=0x7f030021;
        public static final int layout_device_list_item=0x7f030022;
        public static final int layout_expanderlistview_child=0x7f030023;
        public static final int layout_expanderlistview_group=0x7f030024;
        public static final int layout_list_content_single_text=0x7f030025;
        public static final int layout_news_listview=0x7f030026;
        public static final int layout_person_list=0x7f030027;
        public static final int spinner_item=0x7f030028;
        public static final int view_gridviewlayout=0x7f030029;
        public static final int view_progresslayout=0x7f03002a;
    }
    public static final class raw {
        public static final int android=0x7f050000;
    }
    public static final class string {
        public static final int app_name=0x7f090003;
        public static final int exit_no=0x7f090005;
        public static final int exit_ok=0x7f090004;
        public static final int neterror=0x7f090002;
        public static final int no_network_connection=0x7f090000;
        public static final int netcancel=0x7f090006;
        public static final int parserdata=0x7f090001;
        public static final int notice=0x7f09000a;
        public static final int news=0x7f090009;
        public static final int setting=0x7f09000b;
        public static final int contracts=0x7f09000c;
        public static final int approvl=0x7f090008;
        public static final int xietong=0x7f090007;
        public static final int feadback=0x7f09000d;
        public static final int sound_set=0x7f09000e;
        public static final int manufacturer=0x7f09000f;
        public static final int uuid=0x7f090010;
        public static final int set_uuid=0x7f090011;
        public static final int set_autologin=0x7f090012;
        public static final int confirm=0x7f090013;
        public static final int submit=0x7f090014;
        public static final int close=0x7f090015;
        public static final int collect_delete=0x7f090017;
        public static final int cancle=0x7f090016;
        public static final int collect_all=0x7f090018;
        public static final int collect_cancel=0x7f090019;
        public static final int approval_wait=0x7f09001a;
        public static final int approval_done=0x7f09001b;
        public static final int approval_send=0x7f09001c;
        public static final int nothing=0x7f09001d;
        public static final int exami=0x7f09001e;
        public static final int image_exception=0x7f09001f;
        public static final int quickoffice=0x7f090020;
        public static final int head_xiala=0x7f090021;
        public static final int head_shangci=0x7f090022;
        public static final int set_xitong=0x7f090023;
        public static final int set_lingshen=0x7f090024;
        public static final int set_yijian=0x7f090025;
        public static final int sound_set_lingshen=0x7f090026;
        public static final int sound_set_tixing=0x7f090027;
        public static final int sound_set_zhengdong=0x7f090028;
        public static final int sound_set_led=0x7f090029;
        public static final int image_exception2=0x7f09002a;
        /**
         * 多
         */
        public static final int more=0x7f09002b;
        public static final int feeback_yijian=0x7f09002c;
        /**
         * 工号
         */
        public static final int staff_No=0x7f09002d;
        /**
         * 自动登录
         */
        public static final int login_auto=0x7f09002e;
        /**
         * 保存密码
         */
        public static final int password_save=0x7f09002f;
        /**
         * 知会下面通知重要程度
         */
        public static final int notice_important_level=0x7f090030;
        /**
         * 知会上面选择联系人
         */
        public static final int contact_search=0x7f090031;
        /**
         * 知会上面选择联系输入提示
         */
        public static final int contact_input_tip=0x7f090032;
        /**
         * 知会上面选择联系人没有内容
         */
        public static final int contact_no_data=0x7f090033;
        /**
         * 知会上面选择联系人详细信息名称未知
         */
        public static final int contact_detail_unknown=0x7f090034;
        /**
         * 知会上面选择联系人详细信息内容未知
         */
        public static final int contact_unknown=0x7f090035;
        /**
         * 知会上面选择联系人确认按钮
         */
        public static final int contact_confirm=0x7f090036;
        /**
         * 知会上面选择联系人部门列中没有内容
         */
        public static final int contact_departmentinfo_empty=0x7f090037;
        /**
         * 知会上面选择联系人联系人列表没有内容
         */
        public static final int contact_useinfo_empty=0x7f090038;
        /**
         * 知会上面选择联系人部门列表标题
         */
        public static final int contact_departmentinfo_title=0x7f090039;
        /**
         * 知会上面选择联系人标题
         */
        public static final int contact_title=0x7f09003a;
        public static final int submit_text1=0x7f09003f;
        public static final int submit_text2=0x7f090040;
        public static final int submit_text3=0x7f090041;
        public static final int submit_text4=0x7f090042;
        public static final int submit_text5=0x7f090043;
        /**
         * 审批起草基本信息用到页签
         */
        public static final int draft_tab_basic=0x7f090045;
        /**
         * 审批起草详细信息用到页签
         */
        public static final int draft_tab_detail=0x7f090046;
        /**
         * 审批起草提交申请用到页签
         */
        public static final int draft_tab_submit=0x7f090047;
        /**
         * 审批起草标题
         */
        public static final int draft_title=0x7f090044;
        /**
         * 审批起草姓名
         */
        public static final int draft_name=0x7f090048;
        /**
         * 审批起草部门
         */
        public static final int draft_department=0x7f090049;
        /**
         * 审批起草审批时间
         */
        public static final int draft_approval_time=0x7f09004a;
        /**
         * 审批起草申请编号
         */
        public static final int draft_number=0x7f09004b;
        /**
         * 审批起草联系电话
         */
        public static final int draft_phone=0x7f09004c;
        /**
         * 审批起草标题提示
         */
        public static final int draft_title_hint=0x7f09004d;
        /**
         * 审批起草（申请）类型
         */
        public static final int draft_about_hint=0x7f09004e;
        /**
         * 审批起草类型重要参数
         */
        public static final int draft_important=0x7f090050;
        /**
         * 审批起草内容
         */
        public static final int draft_content_hint=0x7f09004f;
        /**
         * 审批起草，提交申请单选按钮
         */
        public static final int draft_submit_chuanlian=0x7f090051;
        /**
         * 审批起草，提交申请单选按钮
         */
        public static final int draft_submit_binglian=0x7f090052;
        /**
         * 审批起草，提交申请单流程显示
         */
        public static final int draft_submit_process_title=0x7f090053;
        /**
         * 审批起草，提交申请流程为空
         */
        public static final int draft_submit_empty=0x7f090054;
        /**
         * 办审批，流程路径返回为空
         */
        public static final int approval_has_no_record_info=0x7f090055;
        /**
         * 办审批，网络数据错误
         */
        public static final int approval_net_data_err=0x7f090056;
        /**
         * 办审批，选取流程路径提示
         */
        public static final int approval_choose_path=0x7f090057;
        /**
         * 办审批，选取联系人提示
         */
        public static final int approval_choose_people=0x7f090058;
        /**
         * 办审批，选取流程路径错误
         */
        public static final int approval_choose_path_err=0x7f090059;
        /**
         * 办审批，提交审批信息成功
         */
        public static final int approval_submit_success=0x7f09005a;
        /**
         * 办审批，提交审批信息失败
         */
        public static final int approval_submit_failure=0x7f09005b;
        /**
         * 办基本信息详细页面
         */
        public static final int approval_detail_tab_basic=0x7f09003b;
        public static final int approval_detail_tab_detail=0x7f09003c;
        /**
         * 办记录信息
         */
        public static final int approval_detail_tab_record=0x7f09003d;
        /**
         * 办信息
         */
        public static final int approval_detail_tab_submit=0x7f09003e;
    }
    public static final class style {
        /**
         * <!-- style for UserEditText -->
         */
        public static final int ApprovalChildEditView=0x7f080002;
        public static final int ApprovalChildTextView=0x7f080001;
        /**
         * 可扩展列表显示指定--续
         */
        public static final int ApprovalLayoutGroupStyle=0x7f080000;
        public static final int LoginCheckBox=0x7f080003;
        public static final int Transparent=0x7f080004;
        public static final int dialog=0x7f080005;
        public static final int forth=0x7f08000e;
        public static final int login_dialog=0x7f080006;
        public static final int main_text_style=0x7f080008;
        public static final int second=0x7f080009;
        public static final int second_white=0x7f08000a;
        public static final int third=0x7f08000b;
        public static final int third_content_white=0x7f08000d;
        public static final int third_title_content=0x7f08000c;
        /**
         * 动画
         */
        public static final int PopupAnimation=0x7f080007;
    }
}
