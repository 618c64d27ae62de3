package com.jallatro.lobby;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.jallatro.core.GameMsgParser;
import com.jallatro.core.ShowView;

/**
 * Drives the three-step purchase screen: step1 shows the description with OK and cancel, step2
 * waits with a progress bar, and step3 shows the result. Its listeners move between the steps.
 * showResult ends the wait both for server replies and for the timeout task.
 */
final class CostView extends ShowView{
	final CostActivity costActivity;
	/**
	 * Created in the constructor, so delayed tasks run on the thread that built the view.
	 */
	Handler handler;
	/**
	 * Set only by showResult and read by CostDoneListener to decide whether to broadcast success.
	 */
	boolean closeOnOk;
	public CostView(CostActivity costActivity)
	{
		this.handler = new Handler();
		this.closeOnOk = false;
		this.costActivity = costActivity;
		layoutId = R.layout.cost_activity;
	}
	void showResult(String msg,boolean close)
	{
		activity.findViewById(R.id.cost_step1).setVisibility(View.GONE);
		activity.findViewById(R.id.cost_step2).setVisibility(View.GONE);
		// Showing step3 hides step2, so a later CostTimeoutTask sees step2 gone and does nothing.
		activity.findViewById(R.id.cost_step3).setVisibility(View.VISIBLE);
		((TextView)activity.findViewById(R.id.cost_step3_body)).setText(msg);
		closeOnOk = close;
	}
	@Override
	public boolean doMessage(GameMsgParser par) {
		boolean handled = true;
		if(par != null)
		{
			switch(par.getMsgAction())
			{
			case 135: //使用金币的结果
				showResult(par.getParameter("msg"),
						par.getParameterInt("ok", -1) == 0);
				break;
			case 175: //网络连接中断
				showResult("网络连接中断,购买道具失败.", false);
				break;
			default:
				handled = false;
				break;
			}
		}
		
		return handled;
	}
	@Override
	public void init() {
		((TextView)activity.findViewById(R.id.cost_step1_body)).setText(costActivity.description);
		activity.findViewById(R.id.cost_step1_bt_ok).setOnClickListener(new CostOkListener(this));
		activity.findViewById(R.id.cost_step1_bt_cancel).setOnClickListener(new CostCancelListener(this));
		activity.findViewById(R.id.cost_step3_bt_ok).setOnClickListener(new CostDoneListener(this));
	}

	@Override
	public boolean abortMessage(GameMsgParser par) {
		// Returns true for a null parser and for actions 135 and 175, the ones doMessage handles,
		// and false otherwise.
		boolean stat = true;
		if(par != null)
		{
			switch(par.getMsgAction())
			{
			case 135:
			case 175:
				break;
			default:
				stat = false;
				break;
			}
		}
		return stat;
	}

}
