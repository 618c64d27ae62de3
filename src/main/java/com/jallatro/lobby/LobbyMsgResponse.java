/*
 * Handles lobby-wide server actions that no view claims, turning each into a dialog or a reply
 * message. Question dialogs get listeners that hold the ids or codes needed for the answer. par
 * must be non-null because it is read at once.
 */
package com.jallatro.lobby;


import com.jallatro.core.DefMsgResponse;
import com.jallatro.core.DialogCtrl;
import com.jallatro.core.GameMsgParser;
import com.jallatro.core.GlobalCfg;
import com.jallatro.storage.SystemUtil;

public final class LobbyMsgResponse extends DefMsgResponse{

	public LobbyMsgResponse() {
		super();
	}

	@Override
	public boolean doMessage(GameMsgParser par) {
		boolean handled = true;
		int type;
		switch(par.getMsgAction())
		{
		// The dialog's listener sends the user back to LoginView.
		case 175: //网络连接中断
			{
				DialogCtrl.closeProgressDialog();
				DialogCtrl.showOKDialog(GlobalCfg.getActivity().getResources().getString(R.string.bbsTitle),
									"网络连接中断,请重新登录.", 
						R.drawable.dialogicon, new ReconnectListener(this));
			}
			break;
		case 2: //错误信息
			// The error text is shown only when ok is exactly 0. A missing ok reads as -1 and
			// shows nothing.
			if(par.getParameterInt("ok",-1) == 0)
			{
				DialogCtrl.showOKDialog("", par.getParameter("errinfo"), R.drawable.dialogerroricon);
			}
			break;
		case 24: //类型为2时需要回应,9、10只做提示
			{
				type = par.getParameterInt("type");
				String msg = par.getParameter("msg");
				int fromUid = par.getParameterInt("fromuid");
				// Other types fall through as handled but show nothing.
				if(type != 2 && type != 9 && type != 10)
					break;
				if(type == 2)
				{
					DialogCtrl.showQuestionDialog(GlobalCfg.getActivity().getResources().getString(R.string.bbsTitle), 
						msg, 
						R.drawable.dialogicon, "确定", "取消", new ChatReplyListener(this,fromUid));
					break;
				}
				DialogCtrl.showOKDialog(GlobalCfg.getActivity().getResources().getString(R.string.bbsTitle), msg, 
						R.drawable.dialogicon);
			}
			break;
		case 83: //请求方的回应对话框
			{
			    String from = par.getParameter("req");    
			    String text = par.getParameter("t");
			    String requestId = par.getParameter("requid");
			    DialogCtrl.showQuestionDialog("提示", 
			         text, 
			        R.drawable.dialogicon, "确定", "取消 ", new RequestResponseListener(this,requestId));
			}
			break;
		case 27: //登录消息通过检查后,就执行这个动作登录
			{
			    boolean verify = (par.getParameterInt("ok") > 0);	
			    if(verify)
				{
			    	 // A passed check sends action 25, and a failed one resends the stored login
			    	 // message.
			    	 GlobalCfg.getConnCtrl().addMessage("25&");
				}
				else //检查未通过,重新发送登录消息
				{
					GlobalCfg.getConnCtrl().addMessage(GlobalCfg.loginMsg);
				}
			}
			break;
		case 11:	//服务器一般提供的消息信息，可能是对话框类型
			{
				DialogCtrl.closeProgressDialog();
				String msg = par.getParameter("msg");    //发来的一般信息
				String text = par.getParameter("memo");
				// An empty msg takes the memo text, which later lets a title check spot that only
				// memo was sent.
				if(msg.equals(""))msg = text;
				String confirmCode = par.getParameter("c");  //确认后随短信发出的内容
				String number = par.getParameter("n");
				boolean sendSms = false;
				// Both c and n must be non-empty for the SMS confirm dialog. In that case the
				// plain message below is skipped.
				if(!confirmCode.equals("") && !number.equals(""))
				{
					sendSms = true;
					
	                String bt_l = "确定";
	                String bt_r = "取消";
	                String title = msg.equals(text)? 
                			GlobalCfg.getActivity().getResources().getString(R.string.bbsTitle):msg;
	                DialogCtrl.showQuestionDialog(title, 
	                		text, 
	                        R.drawable.dialogicon, bt_l, bt_r, new ActionConfirmListener(this,number,confirmCode));
				}				
				
				if(!msg.equals("") && !sendSms)
				{
					DialogCtrl.showOKDialog(GlobalCfg.getActivity().getResources().getString(R.string.bbsTitle), msg, 
							SystemUtil.getOrientationResId(GlobalCfg.getActivity(),R.drawable.dialogicon));
				}
			}
			break;
		case 52:	//服务器一般提供的消息信息，可能是对话框类型的2次确认
			{
				String msg = par.getParameter("msg");    //发来的一般信息
				String bt_l = par.getParameter("bt_l");
				String bt_r = par.getParameter("bt_r");  //是否有传空字符过来?
				String confirmCode = par.getParameter("c");  //信息的确认码,返回时需要回传给服务器
				// Missing or empty button labels from the server fall back to default confirm and
				// cancel texts.
				if(bt_l == null || bt_l.length() <=0)
				{
					bt_l = "确定";
				}
				if(bt_r == null || bt_r.length() <=0)
				{
					bt_r = "取消 ";
				}
                DialogCtrl.showQuestionDialog("提示", msg, 
                        R.drawable.dialogicon, bt_l, bt_r, new MsgConfirmListener(this,confirmCode));
			}
			break;
	    case 4: //退出登录
	    	// Closes the connection and shows LoginView from any screen.
	    	GlobalCfg.connCtrl.closeConn();
	    	GlobalCfg.getViewCtrl().showView("com.jallatro.lobby.LoginView", null);	    	
	    	break;
		default:
			// Unlisted actions return false so other handlers can take them.
			handled = false;
			break;
		}
		return handled;
	}

}
