package com.tencent.tmgp.underworld;

import android.view.MotionEvent;

public class Touch {
	// per pointer: [0] action, [1] x, [2] y
	public static int[][] ptr;
	public static short[] sensor;
	static
	{
		// This is shared by all instances. Pointer IDs index it directly, so they must be below
		// 32.
		ptr=new int[32][3];
		sensor=new short[3];
	}
	public Touch()
	{
		for(int j=0;j<32;j++)
		{
				// Action up with -1 coordinates marks an unused pointer.
				ptr[j][0]=MotionEvent.ACTION_UP;
				ptr[j][1]=-1;
				ptr[j][2]=-1;
		}
	}
	public int getX(int pid)
	{
		
		return ptr[pid][1];
	}
	public int getY(int pid)
	{
		
		return ptr[pid][2];
	}
	
	public int getAction(int pid)
	{
		
		return ptr[pid][0];
		
	}
	public void onTouchEvent(MotionEvent event) {
		
		int i;
		for(i=0;i<event.getPointerCount();i++)
		{
		
			// Pointer down and pointer up change only the pointer they name, and become down and
			// up; any other action goes to every pointer in the event.
			if((event.getAction() & MotionEvent.ACTION_MASK) < MotionEvent.ACTION_POINTER_DOWN || i == event.getActionIndex())
				ptr[event.getPointerId(i)][0]= event.getAction() & MotionEvent.ACTION_MASK;
			if(ptr[event.getPointerId(i)][0]==MotionEvent.ACTION_POINTER_DOWN)	ptr[event.getPointerId(i)][0]=MotionEvent.ACTION_DOWN;	//	PlayerState::DOWN
			if(ptr[event.getPointerId(i)][0]==MotionEvent.ACTION_POINTER_UP)	ptr[event.getPointerId(i)][0]=MotionEvent.ACTION_UP; //	PlayerState::UP;
			ptr[event.getPointerId(i)][1]=(int)event.getX(i);
			ptr[event.getPointerId(i)][2]=(int)event.getY(i);
		}
}
}
