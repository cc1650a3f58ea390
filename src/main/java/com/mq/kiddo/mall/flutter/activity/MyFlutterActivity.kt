package com.mq.kiddo.mall.flutter.activity

import io.flutter.embedding.android.FlutterActivity

/**
 * Flutter page host; the page is chosen by the intent's "route" extra (e.g. "/cancel").
 */
class MyFlutterActivity : FlutterActivity()
