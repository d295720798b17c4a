package unnamed;

import javax.microedition.lcdui.Graphics;

public class AnchorLayout
{
	public int[][] rows = null;
	public int timerCount=0;
	public boolean enabled=true;
	public int gapX;
	public int gapY;
	public int width;
	public int height;
	public int offsetX;
	public int offsetY;
	public int anchor=Graphics.TOP|Graphics.LEFT;

	public AnchorLayout()
	{
		this(4);
	}
	
	public AnchorLayout(int count)
	{
		rows=new int[count][3];
	}

	public void onTimer(int index,int time){}
	
	public void paintItem(Graphics g,int index){}

	// Stores the anchor and derives the drawing offset from the current width and height
	public final void setAnchor(int anchor)
	{
		this.anchor=anchor;

		offsetX=0;
		offsetY=0;

		// Offsets use width and height as they are now, so call again after they change; width 101
		// centred gives -50.
		if((anchor&Graphics.HCENTER)!=0)
		{
			offsetX=-(width>>1);
		}
		else if((anchor&Graphics.RIGHT)!=0)
		{
			offsetX=-width;
		}
		
		if((anchor&Graphics.VCENTER)!=0)
		{
			offsetY=-(height>>1);
		}
		else if((anchor&Graphics.BOTTOM)!=0)
		{
			offsetY=-height;
		}
	}
	
	// Doubles the capacity of rows, keeping the existing entries
	public final void growRows()
	{
		int[][] tmp=new int[rows.length*2][3];
		// The old row arrays move across as the same objects; only the new half gets fresh int[3]
		// rows.
		System.arraycopy(rows, 0, tmp, 0, rows.length);
		rows=tmp;
	}
}
