/*
 * Turns Android touch events into per-pointer records kept in a static table keyed by pointer id,
 * and reports them to native code. onTouchEvent first sets the affected pointer's phase through
 * the begin, move, end or cancel helper. It then refreshes the coordinates of each tracked pointer
 * whose phase is above -1, calls TouchesCallback, and advances that phase.
 */
package pa.chidori.io;

import android.view.MotionEvent;

import java.util.Hashtable;

public class Gesture {

	static private final boolean DEBUG = false; 
	static private String TAG = "Gesture";

	public static void onTouchEvent(MotionEvent ev)
	{
		final int action = ev.getAction(); 
		final int actionCode = action & MotionEvent.ACTION_MASK;  
		int pid = ev.getPointerId(0);
		switch (actionCode) {  
		case MotionEvent.ACTION_POINTER_DOWN:  
			// The secondary pointer's index is packed into the action bits. Its id replaces
			// pointer 0's id before falling through to the shared begin handling.
			pid = ev.getPointerId((action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT); 
		case MotionEvent.ACTION_DOWN:
			touchBigin(ev,pid);
			break;

		case MotionEvent.ACTION_MOVE:
			touchMove(ev);
			break;

		case MotionEvent.ACTION_POINTER_UP:  
			pid = ev.getPointerId((action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT); 
		case MotionEvent.ACTION_UP:				
			touchEnd(ev,pid);		
			break;

		case MotionEvent.ACTION_CANCEL:					
			touchCancel(ev,pid);
			break;
		}

		final int count = ev.getPointerCount();
		for(int i=0;i<count;i++){
			int tempPid = ev.getPointerId(i);
			TouchEvent te = touchEvents.get(tempPid);
			// Phase -1 marks a pointer already reported as ended, so it is skipped until a new
			// down recreates its record.
			if( te != null && te.phase > -1 ) {
				te.posOld.x = te.pos.x;
				te.posOld.y = te.pos.y;
				te.pos.x = ev.getX(i);
				te.pos.y = ev.getY(i);
				TouchesCallback(te);
				// Example: a new finger is sent once with phase 0 and then as 2 on each later
				// event. Phase 1 is sent once and then becomes -1, while phase 3 is left
				// unchanged.
				switch(te.phase) {
				case 0:
				case 2:
					te.phase = 2;
					break;
				case 1:
					te.phase = -1;
					break;
				}
				touchEvents.put(tempPid, te);
			}
		}
		// On the last up every record is dropped, so ids reused by the next gesture start fresh.
		if( actionCode == MotionEvent.ACTION_UP ) touchEvents.clear();
	}
	static private Hashtable<Integer,TouchEvent> touchEvents = new Hashtable<Integer, TouchEvent>();
	private static void touchBigin(MotionEvent ev,int pid){
		int pointerIndex = ev.findPointerIndex(pid);
		if( pointerIndex != -1 ) {
			TouchEvent te = new TouchEvent();
			te.pos.x = ev.getX(pointerIndex);
			te.pos.y = ev.getY(pointerIndex);
			te.phase = 0;
			touchEvents.put(pid,te);
		}
	}
	private static void touchMove(MotionEvent ev){
		final int count = ev.getPointerCount();
		for(int i=0;i<count;i++){
			int pid = ev.getPointerId(i);
			TouchEvent te = touchEvents.get(pid);
			if( te != null ) {
				te.phase = 2;
				touchEvents.put(pid,te);
			}
		}
	}
	private static void touchEnd(MotionEvent ev,int pid){
		TouchEvent te = touchEvents.get(pid);
		if( te != null ) {
			te.phase = 1;
			touchEvents.put(pid,te);
		}
	}
	private static void touchCancel(MotionEvent ev,int pid){
		TouchEvent te = touchEvents.get(pid);
		if( te != null ) {
			te.phase = 3;
			touchEvents.put(pid,te);
		}
	}
	private static class TouchPoint{
		public TouchPoint(){}
		public TouchPoint(float x,float y){this.x=x;this.y=y;}
		public float x;
		public float y;
	}
	private static class TouchEvent{
		public TouchEvent(){}
		public TouchPoint pos = new TouchPoint(0,0);
		public TouchPoint posOld = new TouchPoint(0,0);
		/**
		 * Phase codes used here: 0 began, 2 moved, 1 ended, 3 cancelled, -1 not reported.
		 */
		public int phase = -1;
	}
	static private native void TouchesCallback(TouchEvent e);
	static public native void setScale(float x,float y);

}
