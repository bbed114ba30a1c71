/*
 * Base for daily jobs: startTask gives each instance its own java.util.Timer, runs the job once
 * about 1 ms later, and at the next local midnight schedules it again with a fixed delay equal to
 * the time to the following midnight. Subclasses supply taskWorking, which run calls only until
 * destory clears the work flag and cancels the timer.
 */
package com.sf.framework.core.task;

import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <p> 抽象的定时器任务。 </p>
 */
public abstract class AbstractTimerTask extends TimerTask {
	
	/** 时钟代理对象 **/
	protected Timer timer;
	/** 一天的毫秒数 **/
	private static final long ONE_DAY = 86400000l;
	/** 工作状态标识 **/
	private volatile boolean isWork = true;
	private static final Logger logger = LoggerFactory.getLogger(AbstractTimerTask.class);
	
	public AbstractTimerTask() {
		
	}
	
	/**
	 * 获取间隔时间
	 * @return 距离下一天零点的毫秒数
	 */
	protected long getTimerPeriod() {
		//当前时间毫秒
		long curTime = System.currentTimeMillis();
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd 00:00:00"); 
			//当前时间+一天时间毫秒，确定第二天
			long nextTime = curTime + ONE_DAY;
			// Formatting tomorrow's instant with the literal "00:00:00" and parsing it back gives
			// tomorrow's local midnight; at 15:30 that is 8.5 hours ahead, so 30,600,000 ms is
			// returned.
			String date = sdf.format(new Date(nextTime));
			//第二天零点整
			long nextDayStart = sdf.parse(date).getTime();
			//返回时间间隔
			return nextDayStart - curTime;
		} catch (ParseException e) {
			logger.error(e, "定时器异常！");
			return ONE_DAY;
		}
	}
	
	/**
	 * 获取任务的名称
	 * @return 任务的名称
	 */
	public String getTaskName(){
		return this.getClass().getSimpleName();
	}
	
	/**
	 * 创建并启动定时器任务
	 */
	public void startTask() {
		//单例模式
		if(this.timer == null) {
			this.timer = new Timer();
			
			//距下次执行的间隔
			long period = getTimerPeriod();
			//调用工作方法：启动时执行一次，间隔到时再执行，此后以那时取得的间隔为周期（默认每天零点）
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					AbstractTimerTask.this.run();
				}
			}, 1);
			// The delay to midnight was taken when startTask ran. This one-shot task then
			// reschedules this instance on the same timer with a period measured from that moment,
			// normally close to one day.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					timer.schedule(AbstractTimerTask.this, 0, getTimerPeriod());
				}
			}, period);
			TaskManager.getInstance().registerTask(getTaskName(), this);
		}
	}

	/**
	 * 任务管理器执行任务
	 */
	@Override
	public void run() {
		if(isWork) {
			taskWorking();
		}
	}
	
	/**
	 * 定时任务需要执行的工作
	 */
	public abstract void taskWorking();

	/**
	 * 销毁任务
	 */
	public void destory() {
		// The flag is cleared before cancelling, so a run already in progress or queued on the
		// timer thread skips taskWorking.
		this.isWork = false;
		if(null == timer) {
			return;
		}
		this.timer.cancel();
		this.timer = null;
	}
}
