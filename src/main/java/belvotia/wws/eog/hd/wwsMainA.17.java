package belvotia.wws.eog.hd;
import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.InputStream;
import java.io.OutputStream;

// Save and load of game data, the save-file buffer helpers, item use,
// and script setup for the current map.
public class wwsMainA extends SurfaceView
        implements SurfaceHolder.Callback, Runnable {

    final static int XP[];
    final static int YP[];

    final static int STS_MAX[];

    // system
    int vibrate,idx,tmr,idB;

    // save data
    int gametime;
    byte is_clear;
    int vehicle_on;
    int map_no,cons_x,cons_y,cons_z;
    int nextsnd,fadetime;
    int steps,dun_light,stps_li_enc,stps_no_enc,stps_tbox;
    int rec_btlnum,rec_btlesc,rec_btllst,rec_btlemy,rec_tbox,rec_steps;
    int tmp,place_name;
    byte[] flg;
    int[] obj_mx,obj_my,obj_gx,obj_gy,obj_di,obj_fn;
    int[] obj_ty,obj_ki,obj_pi,obj_ev,obj_ac,obj_at,obj_gp;
    int ac1,ac2;
    int camera_ofx,camera_ofy,cam_stop,camst_gx,camst_gy;
    byte[] itm;
    int[][] sts;
    int[][] equip;
    int[][] magic;
    int gold;
    byte[] save_array;
    int file_pos;
    int qsave;

    int script_no;
    private Context context;

    void useItem(int cno,int ino) {
        int c = itmPara(ino,0);
        // The item is used up before its effect is applied. These checks are independent ifs, so a
        // type outside 0–4 and 20 only consumes the item.
        decItem(ino, 1);
        if (c == 0) {
            playSE(21);
            treatChr(cno, 1, itmPara(ino, 4), 0, 0);
        }
        if (c == 1) {
            playSE(21);
            treatChr(cno, 2, 0, itmPara(ino, 5), 0);
        }
        if (c == 2) {
            playSE(21);
            treatChr(cno, 4, 0, 0, itmPara(ino, 6));
        }
        if (c == 3) {
            playSE(21);
            treatChr(cno, 8, 0, 0, 0);
        }
        if (c == 4) {
            playSE(21);
            recAll(-1);
        }
        if (c == 20) {
            playSE(21);
            int i = itmPara(ino,4);
            tmp = itmPara(ino,6);
            // The boost is clamped so the stat stops at its maximum. With a maximum of 999, a
            // current value of 990 and a boost of 20, only 9 is added.
            if (tmp + sts[cno][i] > STS_MAX[i])
                tmp = STS_MAX[i] - sts[cno][i];
            stsUD(cno,i,tmp);
            setPtyStsEff(1,cno);
        }
        // This runs for every item type once idB is 64, after the effect above.
        if (idB == 64) {
            ac2 = cno;
            sts[ac1][33] = 50;
            setBtlLKey();
            idx = 66;
            tmr = 0;
        }
    }

    void quickSave() {
        qsave++;
        saveData(4);
    }

    void saveDocument() {
        OutputStream out = null;
        try {
            out = context.openFileOutput("DAT_EVE",Context.MODE_PRIVATE);
            out.write(save_array, 0, save_array.length);
            out.close();
        } catch (Exception e) {
            if (out != null) {
                try {out.close();} catch (Exception e2) {}
            }
        }
    }

    void loadDocument() {
        InputStream in = null;
        try {
            in = context.openFileInput("DAT_EVE");
            // If the file is missing or short, the rest of save_array keeps its current contents.
            in.read(save_array);
        } catch (Exception e) {
            if (in != null) {
                try {in.close();} catch (Exception e2) {}
            }
        }
    }

    // each save slot takes 5000 bytes after a 100-byte common header
    void initFilePos(int no) {
        // Slot 4 (quick save) starts at 4×5000+100 = 20100.
        file_pos = no * 5000 + 100;
    }

    void putByte(byte val) {
        save_array[file_pos++] = (byte)(val);
    }

    void putInt(int val) {
        save_array[file_pos++] = (byte)((val >> 8) & 0xff);
        save_array[file_pos++] = (byte)(val & 0xff);
    }

    void putInt4(int val) {
        save_array[file_pos++] = (byte)((val >> 24) & 0xff);
        save_array[file_pos++] = (byte)((val >> 16) & 0xff);
        save_array[file_pos++] = (byte)((val >> 8) & 0xff);
        save_array[file_pos++] = (byte)(val & 0xff);
    }

    void putComData(int pos,int val) {
        save_array[pos + 0] = (byte)(val & 0xff);
    }

    int getComData(int pos) {
        int n = (save_array[pos + 0] & 0xff);
        return n;
    }

    byte getByte() {
        return save_array[file_pos++];
    }

    int getInt() {
        int n = ((save_array[file_pos++] & 0xff) << 8) |
                (save_array[file_pos++] & 0xff);
        return n;
    }

    int getInt4() {
        int n = ((save_array[file_pos++] & 0xff) << 24) |
                ((save_array[file_pos++] & 0xff) << 16) |
                ((save_array[file_pos++] & 0xff) << 8) |
                (save_array[file_pos++] & 0xff);
        return n;
    }

    /**
     * The slot layout takes 3565 bytes: 63 for the header fields, 10 for the camera, 40×28 for
     * objects, 8×58 for characters, 4 for gold, 201 items, 1700 flags and a 3-byte trailer. This
     * fits the 5000-byte slot.
     */
    void saveData(int no) {
        initFilePos(no);
        // The common bytes 0 and 1 are written at fixed positions and leave file_pos alone. Byte 0
        // holds slot number + 1.
        putComData(0,no + 1);
        putComData(1,flg[0]);
        putInt4(gametime / 10);
        putByte(is_clear);
        putInt(map_no);
        int i;
        for (i = 0;i < 4;i++) {
            // putInt keeps only the low 16 bits, and getInt returns them unsigned. Values above
            // 65535 or below 0 do not survive, which is why sts[i][2] gets 4 bytes.
            putInt(sts[i][1]);
            putInt(sts[i][0]);
        }
        putInt(vehicle_on);
        putInt(cons_x);
        putInt(cons_y);
        putInt(cons_z);
        putInt(nextsnd);
        putInt(fadetime);
        putInt(steps);
        putInt(dun_light);
        putInt(stps_li_enc);
        putInt(stps_no_enc);
        putInt(stps_tbox);
        putInt4(rec_btlnum);
        putInt(rec_btlesc);
        putInt(rec_btllst);
        putInt4(rec_btlemy);
        putInt(rec_tbox);
        putInt4(rec_steps);
        putInt(camera_ofx + 1000);
        putInt(camera_ofy + 1000);
        putInt(cam_stop);
        putInt(camst_gx + 1000);
        putInt(camst_gy + 1000);
        for (i = 0;i < 40;i++) {
            putInt(obj_mx[i]);
            putInt(obj_my[i]);
            putInt(obj_gx[i]);
            putInt(obj_gy[i]);
            putInt(obj_di[i]);
            putInt(obj_fn[i]);
            putInt(obj_ty[i]);
            putInt(obj_ki[i]);
            putInt(obj_pi[i]);
            putInt4(obj_ev[i]);
            putInt(obj_ac[i]);
            putInt(obj_at[i]);
            putInt(obj_gp[i]);
        }
        for (i = 0;i < 8;i++) {
            int j;
            for (j = 0;j < 15;j++) {
                if (j == 2)
                    putInt4(sts[i][j]);
                else
                    putInt(sts[i][j]);
            }
            for (j = 0;j < 3;j++)
                putInt(equip[i][j]);
            for (j = 0;j < 10;j++)
                putInt(magic[i][j]);
        }
        putInt4(gold);
        for (i = 0;i < 201;i++)
            putByte(itm[i]);

        for (i = 0;i < 1700;i++)
            putByte(flg[i]);

        // loadData never reads this trailer back.
        putByte((byte)'f');
        putByte((byte)'w');
        putByte((byte)136);

        // The whole buffer is written, so saving one slot rewrites every slot. A failed write is
        // silently ignored.
        saveDocument();
    }

    /**
     * Reads must mirror saveData field for field, in the same order and widths. One 2-byte field
     * read as 4 bytes shifts every later value.
     */
    void loadData(int no) {
        initFilePos(no);

        // The time is kept in tens, so the last digit is lost: 12345 saves as 1234 and loads as
        // 12340.
        gametime = getInt4() * 10;
        is_clear = getByte();
        map_no = getInt();
        int i;
        for (i = 0;i < 4;i++) {
            // These 4 pairs are the header copy of sts[i][1] and sts[i][0]. They are skipped here
            // because the full sts table is read further down.
            getInt();
            getInt();
        }
        vehicle_on = getInt();
        cons_x = getInt();
        cons_y = getInt();
        cons_z = getInt();
        nextsnd = getInt();
        fadetime = getInt();
        steps = getInt();
        dun_light = getInt();
        stps_li_enc = getInt();
        stps_no_enc = getInt();
        stps_tbox = getInt();
        rec_btlnum = getInt4();
        rec_btlesc = getInt();
        rec_btllst = getInt();
        rec_btlemy = getInt4();
        rec_tbox = getInt();
        rec_steps = getInt4();
        // The 2-byte read is unsigned (0..65535), so the +1000 bias written on save lets offsets
        // from -1000 up be stored. For example, -16 is saved as 984 and restored as -16.
        camera_ofx = getInt() - 1000;
        camera_ofy = getInt() - 1000;
        cam_stop = getInt();
        camst_gx = getInt() - 1000;
        camst_gy = getInt() - 1000;
        for (i = 0;i < 40;i++) {
            obj_mx[i] = getInt();
            obj_my[i] = getInt();
            obj_gx[i] = getInt();
            obj_gy[i] = getInt();
            obj_di[i] = getInt();
            obj_fn[i] = getInt();
            obj_ty[i] = getInt();
            obj_ki[i] = getInt();
            obj_pi[i] = getInt();
            obj_ev[i] = getInt4();
            obj_ac[i] = getInt();
            obj_at[i] = getInt();
            obj_gp[i] = getInt();
        }
        for (i = 0;i < 8;i++) {
            int j;
            for (j = 0;j < 15;j++){
                if (j == 2)
                    sts[i][j] = getInt4();
                else
                    sts[i][j] = getInt();
            }
            for (j = 0;j < 3;j++)
                equip[i][j] = getInt();
            for (j = 0;j < 10;j++)
                magic[i][j] = getInt();
        }
        gold = getInt4();
        for (i = 0;i < 201;i++)
            itm[i] = getByte();
        for (i = 0;i < 1700;i++)
            flg[i] = getByte();

        // The vibration setting is restored from flag 1.
        vibrate = flg[1];
    }

    void initScript(int no) {
        script_no = no;
        // Script 71 is re-armed while flag 272 is still 0.
        if (no == 71 && flg[272] == 0)
            flg[no + 200] = 0;

        // Flag no+200 marks a script as already run. Setting it first makes the script run once,
        // and branches clear it again when their condition is not met yet so it runs on the next
        // visit.
        if (flg[no + 200] == 0) {
            flg[no + 200] = 1;
            if (script_no == 0) {
                loadImg(377,"face");
                initPty();
                gotoMapXY(5,36,4,1);
                setBGEFF(2,40);
                camst_gx -= 16;
                camst_gy += 128;
                setObjDat(-1,30,6,2,0,3,13,0);
                setObjDat(-2,34,4,1,0,3,12,1245);
                setObjDat(-3,34,8,1,0,3,11,1246);
                setObjDat(-4,34,6,1,0,3,7,1247);
                setObjDat(-5,36,8,1,0,3,1,0);
            }
            if (script_no == 1) {
                setObjDat(-1,34,14,2,0,3,1,0);
                setObjDat(-2,36,14,1,0,3,5,0);
                setBGEFF(2,40);
            }
            if (script_no == 2) {
                if (flg[205] == 0) {
                    flg[script_no + 200] = 0;
                    setTXT(220);
                }
            }
            else {
                if (script_no == 4) {
                    loadImg(373,"en33");
                    setObjDat(-1,22,14,0,0,12,373,0);
                    setObjDat(1,22,16,3,0,2,1,0);
                }
                if (script_no == 8) {
                    if (flg[207] == 0) {
                        flg[script_no + 200] = 0;
                        setTXT(221);
                    }
                }
                else if (script_no == 10) {
                    if (flg[211] == 0) {
                        flg[script_no + 200] = 0;
                        setTXT(222);
                    }
                }
                else {
                    if (script_no == 13) {
                        setObjDat(-4,22,25,1,0,3,2,0);
                    }
                    if (script_no == 14) {
                        clrObj(-1);clrObj(-2);clrObj(-3);
                    }
                    if (script_no == 16) {
                        setObjDat(-1,26,35,1,0,3,7,0);
                    }
                    if (script_no == 21) {
                        // This return skips the common map setup at the end, as does the one
                        // below.
                        if (flg[223] > 0) return;
                        if (flg[222] == 0) {
                            flg[script_no + 200] = 0;
                            loadImg(373,"en39");
                            setObjDat(-1,26,7,0,0,12,373,0);
                            setObjDat(-2,26,10,4,0,3,13,0);
                        }
                        else if (flg[223] == 0) {
                            flg[script_no + 200] = 0;
                            setTXT(223);
                            return;
                        }
                    }
                    if (script_no == 83) {
                        if (flg[206] == 0) {
                            flg[script_no + 200] = 0;
                            setTXT(224);
                        }
                    }
                    else if (script_no == 90) { // shift the objects back one step against the lead object's direction
                        flg[script_no + 200] = 0;
                        int i;
                        for (i = 0;i < 5;i++) {
                            obj_mx[i] -= XP[obj_di[0]];
                            obj_my[i] -= YP[obj_di[0]];
                            // Pixel positions are tile positions × 16, so tile 5 becomes 80.
                            obj_gx[i] = obj_mx[i] << 4;
                            obj_gy[i] = obj_my[i] << 4;
                        }

                    }
                    else if (script_no == 91) {
                        flg[script_no + 200] = 0;
                        int i;
                        for (i = 0;i < 5;i++) {
                            // This moves 26 tiles along x only. obj_my is left unchanged.
                            obj_mx[i] -= XP[obj_di[0]] * 26;
                            obj_gx[i] = obj_mx[i] << 4;
                            obj_gy[i] = obj_my[i] << 4;
                        }
                    }
                    else {
                        // Script 99 always clears its flag, so it runs on every entry.
                        if (script_no == 99)
                            flg[script_no + 200] = 0;

                        // This common setup runs for every script except 2, 8, 10, 83, 90 and 91,
                        // and except script 21 when it returns early.
                        place_name = 0;
                        clrComR();
                        clrComL();
                        idx = 16;
                        tmr = 0;
                    }
                }
            }
        }
    }
}
