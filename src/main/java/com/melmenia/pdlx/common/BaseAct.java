/*
 * Base class for the app's activities. It backs the showLoading and showCView hooks of
 * BaseActivity with one lazily created LoadingDialog and shows a fixed no-network message with its
 * icon. It also offers shortcuts that put a title in the header together with the back icon and an
 * optional right image or text.
 */
package com.melmenia.pdlx.common;

import com.melmenia.aextreme.afinal.common.BaseActivity;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.view.LoadingDialog;

public abstract class BaseAct extends BaseActivity{

	private LoadingDialog mDialog;

	@Override
	public void showLoading() {
		// One dialog per activity; showLoading(desc) sets its text.
		if(mDialog==null){
			mDialog=new LoadingDialog(context,"");
		}
		mDialog.show();
	}

	@Override
	public void showLoading(String desc) {
		// On the first call desc goes to the constructor; every call also passes it to show(desc).
		if(mDialog==null){
			mDialog=new LoadingDialog(context,desc);
		}
		mDialog.show(desc);
	}

	@Override
	protected void showCView() {
		// Does nothing before the first showLoading or when the dialog is already hidden.
		if(mDialog!=null&&mDialog.isShowing()){
			mDialog.dismiss();
		}
	}
	/***
	 * 
	 * @Title noInternet
	 * @Description 网络错误时显示
	 * @return void
	 */
	public void noInternet(){
		showNoInternet("努力找不到网络 >_< 请检查后重试",R.drawable.icon_nointernet);
	}

	public void setTbTitle(int title){
		super.setTitle(title);
	}

	public void setBackTitle(int title){
		setHeaderLeft(R.mipmap.icon_back);
		super.setTitle(title);
	}
	public void setBackTitle(String title){
		setHeaderLeft(R.mipmap.icon_back);
		super.setTitle(title);
	}

	/**
	 * The back icon, the right image and the title are set in that order on each call.
	 */
	public void setBackRightTitle(int title,int image){
		setHeaderLeft(R.mipmap.icon_back);
		setHeaderRight(image);
		super.setTitle(title);
	}

/**
 * strRight is an int handed to setHeaderRightTxt, not literal text.
 */
public void setRightTitle(int title,int strRight){
	setHeaderLeft(R.mipmap.icon_back);
	setHeaderRightTxt(strRight);
	super.setTitle(title);
}
}
