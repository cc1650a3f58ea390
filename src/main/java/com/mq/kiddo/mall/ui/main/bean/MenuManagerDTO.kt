package com.mq.kiddo.mall.ui.main.bean

/**
 *description: 移动端菜单
 **/
data class MenuManagerDTO(

    val menuName: String,//菜单名称
    val menuImg: String,//菜单图片URL地址
    val jumpType: String,//跳转类型 0：app内部页面 1：小程序 2：h5
    val jumpParam: String,//跳转参数 app，小程序原生跳转，参数上链接就是从URL解析，h5就是浏览器访问地址

)
