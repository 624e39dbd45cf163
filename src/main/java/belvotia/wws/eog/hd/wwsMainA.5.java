package belvotia.wws.eog.hd;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelXorXfermode;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class wwsMainA extends SurfaceView implements SurfaceHolder.Callback,Runnable
{


/////////////////////// Display Program
/////////// Display Related Variables ///////////////////////////////
int SCRN_SCALE = 240;
int HYBRID_SCALE = 1;
int SCRN_ORIENTATION = 1;
boolean DEBUG_DKEY = false;;
byte dbg_key_prt = 1;

private Bitmap[] resImages;
private Matrix matrix;
int dispWidth, dispHeight;
int offsetX, offsetY;
private Paint paint;
int val_col;
float[] vertices;
int[] colors;
public void drawRegion(Canvas g,int n,int x,int y,int px,int py,int pw,int ph,int transform){
    // Callers use a 240-unit logical space; SCRN_SCALE/240 maps it to pixels. With SCRN_SCALE 480,
    // x = 100 becomes 200. Integer division truncates.
    int sx=SCRN_SCALE*x/240,sy=SCRN_SCALE*y/240;
    int spx=SCRN_SCALE*px/240,spy=SCRN_SCALE*py/240,spw=SCRN_SCALE*pw/240,sph=SCRN_SCALE*ph/240;
    matrix.reset();
    // Transform codes 1 to 7 build a new bitmap for every call. Any other value (0 included) draws
    // the source region straight onto the canvas without allocating.
    switch(transform){
        case 1: // rotate 90
            matrix.setRotate(90);
            break;

        case 2: // rotate 180
            matrix.setRotate(180f);
            break;

        case 3: // rotate 270
            matrix.setRotate(270f);
            break;

        case 4: // mirror
            matrix.setScale(-1f,1f,(float)(spx+spw/2.0f),0);
            break;

        case 5: // mirror, rotate 90
            matrix.setScale(-1f,1f,(float)(spx+spw/2.0f),0);
            matrix.postRotate(90);
            break;
        case 6: // mirror, rotate 180
            matrix.setScale(-1f,1f,(float)(spx+spw/2.0f),0);
            matrix.postRotate(180);
            break;
        case 7: // mirror, rotate 270
            matrix.setScale(-1f,1f,(float)(spx+spw/2.0f),0);
            matrix.postRotate(270);
            break;
        default:
            g.drawBitmap(resImages[n],
                    new Rect(spx, spy, spx+spw, spy+sph),
                    new Rect(offsetX+sx,offsetY+sy,offsetX+sx+spw,offsetY+sy+sph),
                    null);
            return;
    }
    // createBitmap sizes its result to the transformed bounds, so the rotated or mirrored copy is
    // drawn with its top-left at the target point.
    g.drawBitmap(Bitmap.createBitmap(resImages[n],spx,spy,spw,sph,matrix,true),offsetX+sx,offsetY+sy,null);
}
void setCol(Canvas g,int cr,int cg,int cb)
{
    paint.setColor(Color.argb(255, cr, cg, cb));
    val_col= ( cr<<16)|(cg<<8)|cb ;
}
void setCol(Canvas g,int col)
{
    setCol(g, ( col>> 16)&255, ( col>> 8)&255, col&255);
}
void dLine(Canvas g,int x1,int y1,int x2,int y2)
{
    int sx1=SCRN_SCALE*x1/240;
    int sy1=SCRN_SCALE*y1/240;
    int sx2=SCRN_SCALE*x2/240;
    int sy2=SCRN_SCALE*y2/240;
    g.drawLine(offsetX+sx1,offsetY+sy1,offsetX+sx2,offsetY+sy2,paint);
}
void dRect(Canvas g,int x,int y,int w,int h)
{
    // Grows width and height by one so the outline covers both edge pixels. w = 10 outlines 11
    // logical pixels.
    w++;
    h++;
    int X=SCRN_SCALE*x/240;
    int Y=SCRN_SCALE*y/240;
    int W=SCRN_SCALE*w/240;
    int H=SCRN_SCALE*h/240;
    // Rounds up when scaling leaves a remainder, so no gap appears at non-integer scales.
    // SCRN_SCALE 360, w = 5 gives 1800/240 = 7, raised to 8.
    if(W*240!=SCRN_SCALE*w)W++;
    if(H*240!=SCRN_SCALE*h)H++;
    paint.setStyle(Paint.Style.FILL);
    g.drawRect(new Rect(offsetX+X,offsetY+Y,offsetX+X+W,offsetY+Y+1),paint);
    // This bottom edge is one pixel wider than the top, so it fills the lower-right corner.
    g.drawRect(new Rect(offsetX+X,offsetY+Y+H, offsetX+X+W+1,offsetY+Y+H+1),paint);
    g.drawRect(new Rect(offsetX+X,offsetY+Y,offsetX+X+1,offsetY+Y+H),paint);
    g.drawRect(new Rect(offsetX+X+W,offsetY+Y,offsetX+X+W+1,offsetY+Y+H), paint);
}
void fRect(Canvas g,int x,int y,int w,int h)
{
    int X=SCRN_SCALE*x/240;
    int Y=SCRN_SCALE*y/240;
    int W=SCRN_SCALE*w/240;
    int H=SCRN_SCALE*h/240;
    if(W*240!=SCRN_SCALE*w)W++;
    if(H*240!=SCRN_SCALE*h)H++;
    paint.setStyle(Paint.Style.FILL);
    g.drawRect(new Rect(offsetX+X,offsetY+Y,offsetX+X+W,offsetY+Y+H),paint);
}
void fRectR(Canvas g,int x,int y,int w,int h,int r)
{
    int X=SCRN_SCALE*x/240;
    int Y=SCRN_SCALE*y/240;
    int W=SCRN_SCALE*w/240;
    int H=SCRN_SCALE*h/240;
    int R=SCRN_SCALE*r/240;
    if(W*240!=SCRN_SCALE*w)W++;
    if(H*240!=SCRN_SCALE*h)H++;
    paint.setStyle(Paint.Style.FILL);
    g.drawRoundRect(new RectF(offsetX+X,offsetY+Y,offsetX+X+W,offsetY+Y+H), R, R,paint);
}
void dRectR(Canvas g,int x,int y,int w,int h,int r)
{
    int X=SCRN_SCALE*x/240;
    int Y=SCRN_SCALE*y/240;
    int W=SCRN_SCALE*w/240;
    int H=SCRN_SCALE*h/240;
    int R=SCRN_SCALE*r/240;
    if(W*240!=SCRN_SCALE*w)W++;
    if(H*240!=SCRN_SCALE*h)H++;
    paint.setStyle(Paint.Style.STROKE);
    g.drawRoundRect(new RectF(offsetX+X,offsetY+Y,offsetX+X+W,offsetY+Y+H), R, R,paint);
    // Switches back to FILL because the other fill helpers expect the paint in that style.
    paint.setStyle(Paint.Style.FILL);
}
void dOval(Canvas g,int x,int y,int r)
{
    int sx=SCRN_SCALE*x/240;
    int sy=SCRN_SCALE*y/240;
    int sr=SCRN_SCALE*r/240;
    paint.setStyle(Paint.Style.STROKE);
    g.drawCircle(offsetX+sx,offsetY+sy,sr,paint);
}
void fOval(Canvas g,int x,int y,int r)
{
    int sx=SCRN_SCALE*x/240;
    int sy=SCRN_SCALE*y/240;
    int sr=SCRN_SCALE*r/240;
    paint.setStyle(Paint.Style.FILL);
    g.drawCircle(offsetX+sx,offsetY+sy,sr,paint);
}
void dOval2(Canvas g,int x,int y,int r)
{
    int sx=SCRN_SCALE*x/240;
    int sy=SCRN_SCALE*y/240;
    int sr=SCRN_SCALE*r/240;
    paint.setStyle(Paint.Style.STROKE);
    g.drawOval(new RectF(offsetX+sx-sr,offsetY+sy-sr/2,offsetX+sx+sr,offsetY+sy+sr/2),paint);
}
void fOval2(Canvas g,int x,int y,int r)
{
    int sx=SCRN_SCALE*x/240;
    int sy=SCRN_SCALE*y/240;
    int sr=SCRN_SCALE*r/240;
    paint.setStyle(Paint.Style.FILL);
    g.drawOval(new RectF(offsetX+sx-sr,offsetY+sy-sr/2,offsetX+sx+sr,offsetY+sy+sr/2),paint);
}

void fTri(Canvas g, int x1,int y1,int x2,int y2,int x3,int y3)
{
    int sx1=SCRN_SCALE*x1/240;
    int sy1=SCRN_SCALE*y1/240;
    int sx2=SCRN_SCALE*x2/240;
    int sy2=SCRN_SCALE*y2/240;
    int sx3=SCRN_SCALE*x3/240;
    int sy3=SCRN_SCALE*y3/240;
    // vertices needs at least 6 floats and colors at least 3 ints. The vertex count 6 means
    // floats, that is, three x,y points.
    vertices[0]=offsetX+sx1;vertices[1]=offsetY+sy1;
    vertices[2]=offsetX+sx2;vertices[3]=offsetY+sy2;
    vertices[4]=offsetX+sx3;vertices[5]=offsetY+sy3;
    // Each vertex gets the current paint colour, so the triangle is a solid colour.
    colors[0]=paint.getColor(); colors[1]=paint.getColor(); colors[2]=paint.getColor();
    g.drawVertices(Canvas.VertexMode.TRIANGLES, 6,vertices,0,null,0, colors, 0,null, 0, 0, paint);
}

void setAlp(int alpha)
{
    paint.setAlpha(alpha);
}
void setStrokeW(int width)
{
    paint.setStrokeWidth(width);
}

PorterDuffXfermode addXfermode;
PixelXorXfermode reverseXfermode;
byte prevBlendMode;
void initBlendMode()
{
    addXfermode = new PorterDuffXfermode(PorterDuff.Mode.SCREEN);
    reverseXfermode = new PixelXorXfermode(0);
    prevBlendMode=0;
}
void startBlendMode(Canvas g,int color,byte blend)
{
    // Closes any open mode first so that a pending XOR inversion is undone before a new mode
    // starts.
    if(prevBlendMode!=0)endBlendMode(g);
    switch(blend){
        case 1:	// half-transparent
            paint.setColor(Color.rgb((color>>16)&0xff,(color>> 8)&0xff,color&0xff));
            paint.setAlpha(128);
            break;
        case 2:
            paint.setXfermode(addXfermode);
            paint.setColor(Color.rgb((color>>16)&0xff,(color>> 8)&0xff,color&0xff));
            break;
        // XOR with white inverts the whole display. Drawing then uses SCREEN, and endBlendMode
        // inverts again. Per channel in 0..1 the result is dst × (1 − color), which darkens by the
        // colour.
        case 3:
            paint.setXfermode(reverseXfermode);
            paint.setColor(Color.rgb(255, 255, 255));
            paint.setStyle(Paint.Style.FILL);
            g.drawRect(0, 0, dispWidth, dispHeight, paint);
            paint.setXfermode(addXfermode);
            paint.setColor(Color.rgb((color>>16)&0xff,(color>> 8)&0xff,color&0xff));
            break;
    }
    // Blend values other than 1 to 3 leave the paint unchanged but are still recorded here.
    prevBlendMode=blend;
}
void endBlendMode(Canvas g)
{
    switch(prevBlendMode){
        case 1:
            paint.setAlpha(255);
            break;
        case 3:
            paint.setXfermode(reverseXfermode);
            paint.setColor(Color.rgb(255, 255, 255));
            paint.setStyle(Paint.Style.FILL);
            g.drawRect(0, 0, dispWidth, dispHeight, paint);
            break;
    }
    // Always clears the transfer mode, so ordinary drawing after any mode uses plain source-over.
    paint.setXfermode(null);
    prevBlendMode=0;
}
void fRectA(Canvas g,int x,int y,int w,int h,int color,byte blend)
{
    startBlendMode(g,color,blend);
    fRect(g, x, y, w, h);
    endBlendMode(g);
}
void fRectA4(Canvas g,int x1,int y1,int x2,int y2,int x3,int y3,int x4,int y4,int color,byte blend)
{
    int sx1=SCRN_SCALE*x1/240;
    int sy1=SCRN_SCALE*y1/240;
    int sx2=SCRN_SCALE*x2/240;
    int sy2=SCRN_SCALE*y2/240;
    int sx3=SCRN_SCALE*x3/240;
    int sy3=SCRN_SCALE*y3/240;
    int sx4=SCRN_SCALE*x4/240;
    int sy4=SCRN_SCALE*y4/240;
    startBlendMode(g,color,blend);
    vertices[0]=offsetX+sx1;vertices[1]=offsetY+sy1;
    vertices[2]=offsetX+sx2;vertices[3]=offsetY+sy2;
    vertices[4]=offsetX+sx3;vertices[5]=offsetY+sy3;
    colors[0]=paint.getColor(); colors[1]=paint.getColor(); colors[2]=paint.getColor();
    g.drawVertices(Canvas.VertexMode.TRIANGLES, 6,vertices,0,null,0, colors, 0,null, 0, 0, paint);
    // The second triangle reuses points 2 and 3 with point 4 in place of point 1. The quad only
    // fills if points 1 and 4 lie on opposite sides of the 2–3 diagonal.
    vertices[0]=offsetX+sx4;vertices[1]=offsetY+sy4;
    g.drawVertices(Canvas.VertexMode.TRIANGLES, 6,vertices,0,null,0, colors, 0,null, 0, 0, paint);
    endBlendMode(g);
}
void fTriA(Canvas g,int x1,int y1,int x2,int y2,int x3,int y3,int color,byte blend)
{
    int sx1=SCRN_SCALE*x1/240;
    int sy1=SCRN_SCALE*y1/240;
    int sx2=SCRN_SCALE*x2/240;
    int sy2=SCRN_SCALE*y2/240;
    int sx3=SCRN_SCALE*x3/240;
    int sy3=SCRN_SCALE*y3/240;
    startBlendMode(g,color,blend);
    vertices[0]=offsetX+sx1;vertices[1]=offsetY+sy1;
    vertices[2]=offsetX+sx2;vertices[3]=offsetY+sy2;
    vertices[4]=offsetX+sx3;vertices[5]=offsetY+sy3;
    colors[0]=paint.getColor(); colors[1]=paint.getColor(); colors[2]=paint.getColor();
    g.drawVertices(Canvas.VertexMode.TRIANGLES, 6,vertices,0,null,0, colors, 0,null, 0, 0, paint);
    endBlendMode(g);
}
void dLineA(Canvas g,int x1,int y1,int x2,int y2,int color,byte blend)
{
    startBlendMode(g,color,blend);
    dLine(g, x1, y1, x2, y2);
    endBlendMode(g);
}
void fOvalA(Canvas g,int x,int y,int r,int color,byte blend)
{
    startBlendMode(g,color,blend);
    fOval(g, x, y, r);
    endBlendMode(g);
}
void fOval2A(Canvas g,int x,int y,int r,int color,byte blend)
{
    startBlendMode(g,color,blend);
    fOval2(g, x, y, r);
    endBlendMode(g);
}


/////////////////// Input Program


int pen_x, pen_y, pen_click;
int tp_x,tp_y;

int COMMAND_W, COMMAND_H;
int COMMAND_L_X, COMMAND_L_Y;
int COMMAND_R_X, COMMAND_R_Y;
int CURSOR_OX, CURSOR_OY;
int ENTER_OX, ENTER_OY;
byte[] SK_CLI;       //  on-screen key states
boolean SK_DRAW;

String cmdL,mcL;
String cmdR,mcR;
void setComL(String cmd){mcL=cmdL=cmd;}
void setComR(String cmd){mcR=cmdR=cmd;}
void ersComL(){cmdL=null;}
void ersComR(){cmdR=null;}
void clrComL(){cmdL=mcL=null;}
void clrComR(){cmdR=mcR=null;}
void rstComL(){cmdL=mcL;}
void rstComR(){cmdR=mcR;}
void clrPen(){tp_x=0;tp_y=0;pen_x=0;pen_y=0; pen_click=0;}


final int TP_ERASE_TIME;       //  Pointer Erase Time
int     tp_cntr;               //  Pointer Erase Timer

@Override
public boolean onTouchEvent(MotionEvent event)
{
    resetTPCntr();
    // Touch position relative to the drawing offset, in pixels. calcPenXY turns it into logical
    // units.
    tp_x=(int)event.getX()-offsetX;
    tp_y=(int)event.getY()-offsetY;
    calcPenXY();
    if(event.getAction()==MotionEvent.ACTION_DOWN)
    {
        screenKey(true);
    }
    if(event.getAction()==MotionEvent.ACTION_MOVE)
    {
        // During a drag, the press is held while the pen is left of or right of the 240-wide area,
        // above COMMAND_H, and that side's command is set.
        if(cmdL!=null&&pen_x<0&&pen_y<COMMAND_H)screenKey(true);
        else if(cmdR!=null&&pen_x>240&&pen_y<COMMAND_H)screenKey(true);
        else screenKey(false);
    }
    if(event.getAction()==MotionEvent.ACTION_UP)
    {
        clrKey();
        clrPen();
        resSKey();
    }
    return true;
}

void calcPenXY(){
    if(HYBRID_SCALE>1) {
        tp_x += offsetX;
        tp_y += offsetY;
        // Removes the centring margin of the enlarged area. With dispWidth 1080, SCRN_SCALE 480
        // and HYBRID_SCALE 2, the margin is (1080 − 960)/2 = 60.
        tp_x -= (dispWidth - SCRN_SCALE * HYBRID_SCALE) / 2;
        tp_y -= (dispHeight - SCRN_SCALE * HYBRID_SCALE) / 2;
        pen_x = tp_x * 240 / (SCRN_SCALE * HYBRID_SCALE);
        pen_y = tp_y * 240 / (SCRN_SCALE * HYBRID_SCALE);
    }else{
        pen_x = tp_x*240/SCRN_SCALE;
        pen_y = tp_y*240/SCRN_SCALE;
    }
}

void screenKey(boolean typ){
    if(typ)pen_click=2;
    if(COMMAND_L_X<=pen_x && pen_x<=COMMAND_L_X+COMMAND_W &&
            COMMAND_L_Y<=pen_y && pen_y<=COMMAND_L_Y+COMMAND_H)
    {resSKey();SK_CLI[5]=2;}
    if(COMMAND_R_X<=pen_x && pen_x<=COMMAND_R_X+COMMAND_W &&
            COMMAND_R_Y<=pen_y && pen_y<=COMMAND_R_Y+COMMAND_H)
    {resSKey();SK_CLI[6]=2;}
    // y is negated so that up is positive. The diagonals split the 45-unit disc into up (3), down
    // (0), left (1) and right (2). Points exactly on a diagonal match none.
    int x=pen_x-CURSOR_OX,y=-(pen_y-CURSOR_OY);
    if(x*x+y*y<=45*45){
        // resSKey before each hit leaves only one key active at a time.
        if(y>x&&y>-x){resSKey();SK_CLI[3]=2;}
        if(y<x&&y<-x){resSKey();SK_CLI[0]=2;}
        if(y>x&&y<-x){resSKey();SK_CLI[1]=2;}
        if(y<x&&y>-x){resSKey();SK_CLI[2]=2;}
    }
    x=pen_x-ENTER_OX;y=-(pen_y-ENTER_OY);
    if(x*x+y*y<=30*30){resSKey();SK_CLI[4]=2;}
    if(DEBUG_DKEY){
        if(SCRN_ORIENTATION==0){
            if(COMMAND_W<pen_x&&pen_x<COMMAND_W+90&&-30<pen_y&&pen_y<0)
            {SK_CLI[(pen_x-COMMAND_W)/30+7]=2;}
        }else{
            if(-48<pen_x&&pen_x<0&&COMMAND_H<pen_y&&pen_y<COMMAND_H+90)
            {SK_CLI[(pen_y-COMMAND_H)/30+7]=2;}
            if(-48<pen_x&&pen_x<0&&COMMAND_H+90<pen_y&&pen_y<COMMAND_H+120)
            {if(pen_click==2){dbg_key_prt=(byte)(1-dbg_key_prt);}}
        }
    }
}


void drawPointer(Canvas g)
{
    // The first pass draws a black copy one unit lower as a shadow. The second draws the white
    // pointer on top.
    for(int i=0;i<=1;i++){
        int x=pen_x, y=pen_y+1-i;
        setCol(g, 0x00ffffff*i);
        dLine(g, x, y, x+8, y+4);
        dLine(g, x, y, x+4, y+8);
        dLine(g, x, y, x+10, y+10);
    }
}

void onSKey(){
    SK_DRAW=true;
}
void offSKey(){
    SK_DRAW=false;
    tp_cntr=0;
    // Only indices 2 to 6 are cleared. Entries 0, 1 and 7 to 9 keep their state.
    for(int i=2;i<7;i++)SK_CLI[i]=0;
}

void resetTPCntr(){
    // A timer past the erase time restarts at 0. Otherwise it is capped at 3.
    if(tp_cntr>TP_ERASE_TIME)tp_cntr=0;
    if(tp_cntr>3)tp_cntr=3;
}
void resSKey(){for(int i=0;i<10;i++)SK_CLI[i]=0;}

}
