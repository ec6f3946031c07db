/*
 * Holds the server base addresses and the relative action paths of the back-end endpoints. A
 * request URL is a base address followed by one of the paths. initIP rewrites IP from a string
 * resource when the application starts.
 */
package com.norlatec.CloudBase.utils;

import android.content.Context;

import com.norlatec.CloudBase.main.R;

/**
 * 所有接口管理类
 */
public class WapConstant {

	/**
	 * The paths that follow begin with "/" and are appended to a base such as IP_.
	 */
	public static String READ_VERSION = "/back/version_findNewVersionByMobile.action";// 获取版本
    public static String IP = "http://203.0.113.20:8080";
	/**
	 * Built from IP once, when the class loads. A later initIP changes IP but not IP_, which keeps
	 * the "/CloudBase" suffix on the first value.
	 */
	public static String IP_ = IP + "/CloudBase";
    public static String IP_LOCAL="http://192.168.1.200:8080/CloudBase";
	/**
	 * A complete download URL, not a path, so it is used without a base address.
	 */
	public static String UPDATE_VERSION = "http://203.0.113.20:8080/CloudBaseData/apk/CloudBase.apk";

	public static String REGISTSTRING="/back/salesman_registerByMobile.action";
	public static String LOGINTHIRD="/back/salesman_wechatlogin.action";//微信第三方登录
	public static String LOGINSTRING="/back/salesman_login.action";
	public static String UPDATEPASS="/back/salesman_modifyPass.action";
	public static String UPDATEHEADIMAGE= "/back/salesman_uploadhead.action";
	public static String UPDATESTRING="/back/salesman_updateByMobile.action";
	public static String DEPOSIT_ADDDEPOSITBYMOBILE="/back/deposit_addDepositByMobile.action";
	public static String ACCOUNTRECORD= "/back/accountbalancelog_listBySid.action";//帐户余额
	public static String MYCOMMISSION= "/back/accountbalancelog_brokerageListBySid.action";//账户总佣金
	public static String MYMONEY= "/back/accountbalancelog_listByType.action";//账单  消费 部分
	public static String COUNTMERBERBROKERAGE="/back/salesman_CountmerberBrokerage.action";//获取的佣金总额
	public static String LOADHOTGOODS="/back/goods_list.action";//加载热销商品
	public static String TYPEGOODS="/back/goodstype_list.action";//全部商品
	/**
	 * Same path as INFORMATION below.
	 */
	public static String HOME_NEWS="/back/article_list.action";//加载资讯
	public static String ABOUT_US="/back/aboutus_listabout.action";//关于我们
	public static String ABOUT_SYS="/back/aboutus_listaboutSys.action";//系统更新
    public static String GOODSTYPE_LOOKPAGE="/back/goodstype_lookpage.action"; //加载商品信息页面
    public static String WELCOME="/back/systemsinfo_list.action"; //欢迎界面
    public static String  MYVIPFORONE_LIST="/back/salesman_CountFirstmerber.action"; //获取一级会员
    public static String  MYVIPFORTWO_LIST="/back/salesman_CountSecondmerber.action"; //二级会员
	public static String  MYVIPFORTHREE_LIST="/back/salesman_CountThreemerber.action"; //三级会员
	public static String  COUNTMERBERBROKERAGEFIRST="/back/salesman_CountmerberBrokerageFirst.action";//一级佣金
	public static String  COUNTMERBERBROKERAGESECOND="/back/salesman_CountmerberBrokerageSecond.action";//二级佣金
	public static String  COUNTMERBERBROKERAGETHIRD="/back/salesman_CountmerberBrokerageThird.action";//三级佣金
	public static String QUERYORDER="/back/order_OrderList.action";//查询订单列表
	public static String ORDERPARTICULAR="/back/order_OrderDetail.action";//订单详情
	public static String ABUOUT="/back/aboutus_list.action";//关于我们详情
	public static String VIPURL="/back/salesman_Countmerber.action";//获取会员总数
	public static String PROMOTIONURL="/back/salesman_getPopularizeCount.action";//云库推广总数
	/**
	 * Ends in "?", so query parameters are appended directly after it.
	 */
	public  static String REGISTERFROMJSP="/salesman/sale_register.jsp?";
	public static String ADDSHOPCART="/back/cartitem_cartAdd.action";//添加购物车
	public static String QUERYSHOPCART="/back/cartitem_cartList.action";//查询购物车
	public static String  DELETESHOPCARTBYID="/back/cartitem_cartdelete.action";//删除购物车
	public static String UPADATESHOPCART="/back/cartitem_updatecartnum.action";//更新购物车数量
	public static String ADDNEWADDRESS="/back/shipping_add.action";//添加地址
	public static String QUERYADDRESS="/back/shipping_getListBySid.action";//查询地址
	public static String DELETEADDRESS="/back/shipping_delete.action";//删除地址
	public static String UPDATEADDRESS="/back/shipping_update.action";//修改地址
	public static String SETADDRESSDEFAULT="/back/shipping_updateSetDefault.action";//设置地址默认
	public static String INFORMATION="/back/article_list.action";//加载咨询信息
	public static String WECHATPAY= "/back/wechatpay_toPayServlet.action"; //微信支付
	public static String SOLUTION_PRODUCT= "/back/producttype_showList.action"; //解决方案产品
	public static String SOLUTION_PRODUCT_LIST= "/back/productproject_listByTypeid.action"; //解决方案产品列表
	public static String DINGDANSAVE = "/back/order_save.action"; //订单保存
	public static String ORDER_PAYORDER = "/back/order_payOrder.action"; //订单付款

    /** 服务器地址取自设置 server_host_release 的主机部分，应用启动时设置一次 */
    public static void initIP(Context context){
        IP = "http://" + getHttpServer_HOST(context).split("/")[0];
    }

    public static String getHttpServer_HOST(Context context){
        // Reads the host from the release string resource, so the server is chosen at build time
        // through resources.
        return context.getResources().getString(R.string.server_host_release);
    }

}
