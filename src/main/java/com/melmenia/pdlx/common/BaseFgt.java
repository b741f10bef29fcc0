/*
 * Base class for the app's fragments. It backs the showLoading and showCView hooks of BaseFragment
 * with one lazily created LoadingDialog and shows a fixed no-network message. Unlike the activity
 * base, every title helper first sets the toolbar background to title_back and the title colour to
 * white, then adds the back icon and any right image or text before setting the title.
 */
package com.melmenia.pdlx.common;

import com.melmenia.aextreme.afinal.common.BaseFragment;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.view.LoadingDialog;

public abstract class BaseFgt extends BaseFragment {

	private LoadingDialog mDialog;


	@Override
	public void showLoading() {
		if(mDialog==null){
			mDialog=new LoadingDialog(context,"");
		}
		mDialog.show();
	}

	/**
	 * desc is used only when the dialog is first created; later calls reshow the existing dialog
	 * with the text it already has.
	 */
	@Override
	public void showLoading(String desc) {
		if(mDialog==null){
			mDialog=new LoadingDialog(context,desc);
		}
		mDialog.show();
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
		setToolbarBack(R.color.title_back);
		setTitleColor(R.color.white);
		super.setTitle(title);
	}

	public void setBackTitle(int title){
		setToolbarBack(R.color.title_back);
		setTitleColor(R.color.white);
		setHeaderLeft(R.mipmap.icon_back);
		super.setTitle(title);

	}

	public void setBackRightTitle(int title,int image){
		setToolbarBack(R.color.title_back);
		setTitleColor(R.color.white);
		setHeaderLeft(R.mipmap.icon_back);
		setHeaderRight(image);
		super.setTitle(title);
	}

	/**
	 * Same as setBackRightTitle but without the back icon.
	 */
	public void setNoBackRightTitle(int title,int image){
		setToolbarBack(R.color.title_back);
		setTitleColor(R.color.white);
		setHeaderRight(image);
		super.setTitle(title);
	}

	/**
	 * strRight is an int handed to setHeaderRightTxt.
	 */
	public void setRightTitle(int title,int strRight){
		setToolbarBack(R.color.title_back);
		setTitleColor(R.color.white);
		setHeaderLeft(R.mipmap.icon_back);
		setHeaderRightTxt(strRight);
		super.setTitle(title);
	}
}
