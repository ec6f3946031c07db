/*
 * An empty BaseActivity subclass that adds no fields or methods of its own.
 */
package com.norlatec.CloudBase.adapter;

import com.norlatec.CloudBase.comm.BaseActivity;

public class DownListAdapter extends BaseActivity {

}
