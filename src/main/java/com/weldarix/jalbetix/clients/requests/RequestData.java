/*
 * Declares the integer command codes that identify each request type, grouped by feature, and the
 * contract every request body meets: toStringData exports the body text and getContentType names
 * its format. RequestDataBuilder.build returns an instance of this interface. The codes cluster by
 * hundreds: mostly 20xx for account actions, 21xx devices, 22xx alarms, 23xx push, 24xx tracks,
 * 25xx fences, 26xx statistics, 27xx sharing, 28xx groups, 29xx friends, with 30xx, 32xx and 4001
 * to 7001 for the rest. Codes are not unique: 2904 and 2604 each appear under two names.
 */
package com.weldarix.jalbetix.clients.requests;

/**
 * 请求数据描述对象<br>
 * 实现类应该实现导出为请求时布包数据体的方法
 */
public interface RequestData {
	/**
	 * 登录
	 */
	public static final int CMD_LOGIN = 2003;
	/**
	 * 发送验证码
	 */
	public static final int CMD_REG_GET_VERIFY_CODE = 2008;
	/**
	 * 发送修改后的用户信息
	 */
	public static final int CMD_EDIT_USER_INFO = 2009;
	/**
	 * 修改密码
	 */
	public static final int CMD_CHANGE_PASSWORD = 2004;
	/**
	 * 验证手机号码
	 */
	public static final int CMD_CHECK_USER_PHONE = 2010;
	/**
	 * 忘记密码
	 */
	public static final int CMD_REQUEST_FORGOT_PASSWORD = 2005;
	/**
	 * 绑定手机
	 */
	public final static int CMD_BIND_PHONE = 2011;
	/**
	 * 注册信息
	 */
	public final static int CMD_REGISTER = 2012;
	/**
	 * 上传头像
	 */
	public final static int CMD_USER_INFO_IMAGE = 2013;
	/**
	 * 验证码通过手机登录
	 */
	public final static int CMD_BIND_PHONE_PASSWORD = 2014;
	/**
	 * 添加好友验证
	 */
	public final static int CMD_ADD_FRIEND_VERIFY = 2015;
	/**
	 * 获取好友列表
	 */
	public final static int CMD_GET_DEVICE_FRIEND_LIST = 2105;
	/**
	 * 获取设备费用信息
	 */
	public final static int CMD_GET_DEVICE_FEE = 2104;
	/**
	 * 获取设备列表
	 */
	public final static int CMD_GET_DEVICE_LIST = 2103;
	/**
	 * 获取设备信息
	 */
	public final static int CMD_GET_DEVICE_INFO = 2102;
	/**
	 * 编辑设备信息
	 */
	public static final int CMD_EDIT_DEVICE = 2101;
	/**
	 * 取消绑定设备
	 */
	public static final int CMD_DEVICE_UNBIND = 2106;
	/**
	 * WIFI报警
	 */
	public static final int CMD_WIFIAlarm = 2107;
	/**
	 * 获取足迹记录
	 */
	public final static int CMD_GET_PART_TRACKER = 2401;
	/**
	 * 获取足迹时间列表
	 */
	public final static int CMD_GET_TRACKER = 2402;
	/**
	 * 删除行者足迹
	 */
	public final static int CMD_DELETE_TRACKER = 2404;
	/**
	 * 获取足迹记录(区间)
	 */
	public final static int CMD_GET_RANGE_TRACKER = 2403;
	/**
	 * imei上传
	 */
	public final static int CMD_IMEI_UPLOAD = 2407;
	/**
	 * 获取设备电量
	 */
	public static final int CMD_GET_DEVICE_ELECTRICITY = 2405;
	/**
	 * 上传WIFI位置
	 */
	public static final int CMD_WIFI_UPLOAD = 5001;
	/**
	 * 上传经纬度
	 */
	public static final int CMD_LOCATION_UPLOAD = 6001;
	/**
	 * Command 7001 has no description and sits alone in the 7xxx range. Because codes repeat
	 * elsewhere, a switch over these constants cannot use both names for 2904, or both for 2604,
	 * as separate case labels.
	 */
	public static final int CMD_GET_AD = 7001;
	/* *************************** 好友 *************************** */
	/**
	 * 搜索好友
	 */
	public final static int CMD_FRIEND_SEARCH = 2901;
	/**
	 * 向服务端发送添加好友验证请求
	 */
	public final static int CMD_FRIEND_YANZHENG = 2902;
	/**
	 * 通过或拒绝添加好友验证
	 */
	public final static int CMD_FRIEND_YANZHENGISPASS = 2903;
	/**
	 * 获取所有朋友的列表
	 */
	public final static int CMD_GOOD_FRIEND_LIST = 2904;
	/**
	 * 获取用户好友列表
	 */
	public final static int CMD_GET_USER_FRIEND_LIST = 2904;
	/**
	 * 删除好友
	 */
	public final static int CMD_FRIEND_DELETE = 2905;
	/**
	 * 获取好友信息
	 */
	public final static int CMD_FRIEND_INFO = 2906;
	/**
	 * 编辑好友信息
	 */
	public final static int CMD_FRIEND_EDIT = 2907;
	/**
	 * 发送好友消息
	 */
	public final static int CMD_FRIEND_MESSAGE_SEND = 2908;
	/* *************************** 报警 *************************** */
	/**
	 * 获取用户所有的报警信息
	 */
	public final static int CMD_GET_ALL_ALARM = 2201;
	/**
	 * 获取设备报警列表
	 */
	public final static int CMD_GET_DEVICE_ALARM_LIST = 2202;
	/**
	 * 编辑报警点信息
	 */
	public final static int CMD_EDIT_ALARM = 2203;
	/**
	 * 删除报警点信息
	 */
	public final static int CMD_DELETE_ALARM = 2204;
	/* *************************** 推送 *************************** */
	/**
	 * 获取用户Push状态
	 */
	public static final int CMD_GET_ALL_DEVICE_STATES = 2301;
	/**
	 * 获取设备推送状态
	 */
	public static final int CMD_GET_SINGLE_DEVICE_STATES = 2302;
	/**
	 * 保存推送设置
	 */
	public static final int CMD_SET_PUSH_NOTIFICATION_SWITCH = 2303;
	/* ************************* 设备使用统计 ************************* */
	/**
	 * 获取人使用统计
	 */
	public static final int CMD_GET_PEOPLE_STATISTICS = 2602;
	/**
	 * 获取车使用统计
	 */
	public static final int CMD_GET_CAR_STATISTICS = 2603;
	/**
	 * 编辑或添加电子围栏
	 */
	public static final int CMD_EDIT_FENCE = 2501;
	/* ************************* 调查问卷 ************************* */
	/**
	 * 获取调查问卷内容
	 */
	public static final int CMD_GET_RESEARCH_CONTENT = 3001;
	/**
	 * 回答调查研究的问卷
	 */
	public static final int CMD_ANSWER_RESEARCH = 3002;
	/* ************************* 行者日记 ************************* */
	/**
	 * 获取行者信息（日记）
	 */
	public static final int CMD_GET_RECORD_WALK = 3202;
	
	/* ************************* 宠物追踪 ************************* */
	/**
	 * 获取宠物统计数据
	 */
	public static final int CMD_GET_PET_STATISTIC = 2604;
	/**
	 * 获取群组照片
	 */
	public final static int CMD_GET_GROUP_PHOTO = 2813;
	/**
	 * 获取最新消息
	 */
	public final static int CMD_GET_NEW_MSG = 4001;
	/**
	 * 获取行者统计数据
	 */
	public static final int CMD_GET_PET_PERSON_STATIS = 2604;
	
	/* ************************* 分享 ************************* */
	/**
	 * 分享设备
	 */
	public final static int CMD_SHARE_DEVICE = 2702;
	/**
	 * 获取设备分享列表
	 */
	public final static int CMD_SHARE_DEVICE_LIST = 2703;
	/**
	 * 取消设备分享
	 */
	public final static int CMD_SHARE_DEVICE_CANCEL = 2704;
	/**
	 * 分享给好友
	 */
	public final static int CMD_SHARE_FRIEND = 2705;
	/**
	 * 分享位置
	 */
	public final static int CMD_SHARE_POSITION = 2706;
	
	/* ************************* 分组 ************************* */
	/**
	 * 添加分组
	 */
	public final static int CMD_GROUP_ADD = 2801;
	/**
	 * 删除分组
	 */
	public final static int CMD_GROUP_DELETE = 2802;
	/**
	 * 修改分组名称
	 */
	public final static int CMD_GROUP_RENAME = 2803;
	/**
	 * 将好友添加入群组
	 */
	public final static int CMD_GROUP_MEMBER_ADD = 2804;
	/**
	 * 将好友从群中删除
	 */
	public final static int CMD_GROUP_MEMBER_DEL = 2805;
	/**
	 * 获取群信息列表
	 */
	public final static int CMD_GROUP_GET_LIST = 2806;
	/**
	 * 群组人员子分组列表
	 */
	public final static int CMD_GROUP_MEMBER_ALL_USER_LIST = 2808;
	/**
	 * 获取群信息
	 */
	public final static int CMD_GROUP_INFO = 2809;
	/**
	 * 群聊获取群成员信息
	 */
	public final static int CMD_GROUP_MESSAGE_LIST = 2810;
	/**
	 * 群聊上传群成员信息
	 */
	public final static int CMD_GROUP_UPDATE = 2811;
	/**
	 * 刷新群聊信息更新时间
	 */
	public final static int CMD_GROUP_MESSAGE_READ = 2812;
	
	/**
	 * 获取数据
	 * 
	 * @return
	 */
	public String toStringData();

	/**
	 * 获取数据格式
	 * 
	 * @return
	 */
	public String getContentType();

}
