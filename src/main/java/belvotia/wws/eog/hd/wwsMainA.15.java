package belvotia.wws.eog.hd;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.InputStream;

public class wwsMainA extends SurfaceView implements SurfaceHolder.Callback, Runnable {

	//　★１．定数
	final static String STS_NAME[];


	//★★★ゲーム開始からの通し変数
	int TXT_SIZE = 12;			//文字サイズ
	int idx;					//シーン管理
	int kes;					//キーデータ

	int pen_x, pen_y, pen_click; //タッチ座標、タッチ状態

	int cntr = 0;				//カウンタ

	int[][] sts;				//ステータス
	int fb_eff_no, fb_eff_ti, fb_eff_ox, skl_eff;	//FBエフェクト		FBNO、表示時間、X座標。技エフェクト
	int[][] equip;				//装備
	int[][] skl_para;			//スキルパラメータ
	int tmr;					//汎用タイマ
	int ker;			//キーデータrelease
	int tmp;					//汎用変数
	byte[] flg;		//フラグ管理
	String[] ATTRandWEAK;		//「火剣」等の文字
	String[] EXTMSG;			//追加メッセージ
	protected enum Language {					// 言語
		ENGLISH, JAPANESE, CHINESE
	}
	protected Language lang;
	
	int selitc, selitm, scrltop, selpms;	//選択カテゴリ、場所、最上部、比較キャラ

	int[] itm_cate_num;		//カテゴリ内のアイテム数
	int[] itm_cate_top;		//カテゴリの先頭
	int itm_cate_max;		//カテゴリの総数
	String[] itm_name;		//アイテム名・説明テキスト
	int[][] itm_para;		//アイテムパラメータ
	byte[] itm;				//各種アイテムの数

	void setEFCol(Canvas g,int pr,int pg,int pb){//技エフェクト色に加算して色設定（0～255に制限）
		int cr = sklEffCR()+pr;
		if(cr>255)cr=255;
		if(cr<0)cr=0;
		int cg = sklEffCG()+pg;
		if(cg>255)cg=255;
		if(cg<0)cg=0;
		int cb = sklEffCB()+pb;
		if(cb>255)cb=255;
		if(cb<0)cb=0;
		setCol(g,cr,cg,cb);
	}
	void drawAEF(Canvas g){//技エフェクト描画
		if(fb_eff_ti!=0){
			if(fb_eff_no==0){
				int c = 100;//明るさ
				if(fb_eff_ti<10)c = fb_eff_ti*10;//終わり際は暗くする
				int x = fb_eff_ox;
				if(skl_eff==10){//ジグザグ線＋縦の帯
					int a = 0;
					int s = sklEffS2();
					int k = sklEffN1();
					int n = sklEffN2();
					int h = 190/n;
					// Each bolt uses h = 190/n. With n=5 a stroke drops 38 pixels in four 9-pixel
					// steps while fb_eff_ti stays above 40-k*n. After that the band only flashes
					// every third frame.
					if(fb_eff_ti>40-k*n){
						int y = (40-fb_eff_ti)%n*h;
						h /= 4;
						for(int i=0;i<4;i++){
							int j = rnd(s)-s/2;
							if(i==3)j = fb_eff_ox-x;//最後は元のX座標に戻す
							setCol(g,sklEffCO());
							dLine(g,x-1,y,x+j-1,y+h);
							dLine(g,x+1,y,x+j+1,y+h);
							setCol(g,255,255,255);
							dLine(g,x,y,x+j,y+h);
							x += j;
							y += h;
						}
						a = (40-fb_eff_ti)*sklEffS1()/n/k;
					}else if(fb_eff_ti%3==0){
						a = sklEffS1();
					}
					if(a>0){
						fRectA(g,x-a,0,a*2,190,
							sklEffCR()*c/500<<16 | sklEffCG()*c/500<<8 | sklEffCB()*c/500,(byte)2);
					}
				}
				if(skl_eff==11){//放射状に広がる光＋円
					int s = sklEffS1();
					int n = sklEffN1();
					int y = 100;
					if(fb_eff_ti>30){
						for(int i=0;i<n;i++){
							int a = 360/n*i+sklEffA1()*fb_eff_ti;
							int k = (fb_eff_ti-30)*10;
							for(int j=0;j<3;j++){
								fRectA4(g,x+COS(a)*k/1000,y+SIN(a)*k/1000,
									x+(s/(j+2)+k)*COS(a+20)/1000,
									y+(s/(j+2)+k)*SIN(a+20)/1000,
									x+(s/(j+1)+k)*COS(a)/1000,y+(s/(j+1)+k)*SIN(a)/1000,
									x+(s/(j+2)+k)*COS(a-20)/1000,
									y+(s/(j+2)+k)*SIN(a-20)/1000,
									sklEffCR()*c/200<<16 | sklEffCG()*c/200<<8 | sklEffCB()*c/200,
									(byte)2);
							}
						}
					}else{
						int s1 = sklEffS2()*(31-fb_eff_ti)/30;
						fOvalA(g,x,y,s1,
							sklEffCR()*c/500<<16 | sklEffCG()*c/500<<8 | sklEffCB()*c/500,(byte)2);
						fOval2A(g,x,y,s1*2,
							sklEffCR()*c/500<<16 | sklEffCG()*c/500<<8 | sklEffCB()*c/500,(byte)2);
					}
				}
				if(skl_eff==13){//回転する柱
					int s1 = sklEffS1()*(41-fb_eff_ti)/20;
					int s2 = sklEffS2()*(41-fb_eff_ti)/20;
					int n = sklEffN1();
					int k = 360/n;
					int y = 20;
					// The starting index alternates with tmr, so even and odd pillars are drawn on
					// alternate frames.
					for(int i=tmr%2;i<n;i+=2){
						int a = k*i+sklEffA1()*fb_eff_ti;
						int h = (fb_eff_ti+i)%n*300/n+100;
						fRectA4(g,x+COS(a)*s1/1000,y+SIN(a)*s1/2000,x+COS(a+k)*s1/1000,
							y+SIN(a+k)*s1/2000,x+COS(a+k)*s2/1000,
							SIN(a+k)*s2/2000+y+100,x+COS(a)*s2/1000,SIN(a)*s2/2000+y+100,
							sklEffCR()*c/h<<16 | sklEffCG()*c/h<<8 | sklEffCB()*c/h,(byte)2);
					}
				}
				if(skl_eff==12){//星＋回転する三角
					// The divisor alternates between 15 and 30 each frame, so the size flickers
					// between full and half.
					int s1 = sklEffS1()*(41-fb_eff_ti)/(tmr%2*15+15);
					int s2 = sklEffS2()*(41-fb_eff_ti)/(tmr%2*15+15);
					int n = sklEffN1();
					int k = 360/n;
					int y = 20;
					setCol(g,sklEffCO());
					for(int i=0;i<n;i++){
						int a = k*i+sklEffA1()*fb_eff_ti;
						int h = (fb_eff_ti+i)%n*700/n+300;
						drawSStar(g,rnd(s1*2)+x-s1,rnd(s1*2)+y-s1);
						if(tmr%2==0){
							fTriA(g,x+COS(a)*s1/1000,y+SIN(a)*s1/2000,x+COS(a+k)*s1/1000,
								y+SIN(a+k)*s1/2000,x+COS(a)*s2/1000,SIN(a)*s2/2000+y+100,
								sklEffCR()*c/h<<16 | sklEffCG()*c/h<<8 | sklEffCB()*c/h,(byte)2);
						}else{
							fTriA(g,x+COS(a)*s1/1000,y+SIN(a)*s1/2000,x+COS(a+k)*s1/1000,
								y+SIN(a+k)*s1/2000,x+COS(a+k)*s2/1000,
								SIN(a+k)*s2/2000+y+100,
								sklEffCR()*c/h<<16 | sklEffCG()*c/h<<8 | sklEffCB()*c/h,(byte)2);
						}
					}
				}
				if(skl_eff==14){//周回する菱形
					int s3 = sklEffS1();
					int k = sklEffS2();//周回半径
					// The orbit radius grows over the first ten frames and shrinks over the last
					// ten. At fb_eff_ti 35 it is half of sklEffS2().
					if(fb_eff_ti>30)k = (40-fb_eff_ti)*k/10;
					if(fb_eff_ti<10)k = fb_eff_ti*k/10;
					int n = sklEffN1();
					int y = 100;
					for(int i=0;i<n;i++){
						int cx = x+COS(360/n*i+sklEffA1()*fb_eff_ti/2)*k/1000;
						int cy = y+SIN(360/n*i+sklEffA2()*fb_eff_ti/2)*k/1000;
						int j = (fb_eff_ti+i)*30;
						fRectA4(g,cx+COS(j)*s3/1000,cy+s3/2*SIN(j)/1000,cx+COS(j+90)*s3/2000,
							cy+s3/2*SIN(j+90)/2000,cx+COS(j+180)*s3/1000,
							cy+s3/2*SIN(j+180)/1000,cx+COS(j+270)*s3/2000,
							cy+s3/2*SIN(j+270)/2000,
							sklEffCR()*c/200<<16 | sklEffCG()*c/200<<8 | sklEffCB()*c/200,(byte)2);
						fRectA4(g,cx+COS(j)*s3/2000,cy+s3/2*SIN(j)/2000,cx+COS(j+90)*s3/1000,
							cy+s3/2*SIN(j+90)/1000,cx+COS(j+180)*s3/2000,
							cy+s3/2*SIN(j+180)/2000,cx+COS(j+270)*s3/1000,
							cy+s3/2*SIN(j+270)/1000,
							sklEffCR()*c/200<<16 | sklEffCG()*c/200<<8 | sklEffCB()*c/200,(byte)2);
					}
				}
			}
			// fb_eff_ti is a per-frame countdown, and drawing stops at 0.
			fb_eff_ti--;
		}
	}

//★２．Method 各種ロード関係

	int loadDataFile(String fileName,String[] Str,int[][] Par,int parMax){
		println("★★★ＣＳＶ読み込み"+fileName);
		int data_max = 0;
		String S_All = null;
		try {
			InputStream in = getResources().getAssets().open(fileName);
			byte[] b = new byte[in.available()];
			in.read(b, 0, b.length);
			S_All = new String(b);
			in.close();

		} catch (Exception e) {
			println("★★★エラー"+fileName);
		}
		// The first line is a header and is skipped. Each row is name, text, then parMax integers,
		// and the file ends at a row starting with "EOF". For example, with parMax 16 a row has 18
		// comma-separated fields.
		int pos1 = S_All.indexOf("\n")+1;
		loop: while(true){
			int pos2 = pos1;
			// pos2 advances before its first test, so every field must hold at least one
			// character.
			for(;;){
				pos2++;
				if(S_All.charAt(pos2)==','){
					break;
				}
			}
			Str[data_max] = S_All.substring(pos1,pos2);
			pos1 = pos2+1;
			pos2 = pos1;
			for(;;){
				pos2++;
				if(S_All.charAt(pos2)==','){
					break;
				}
			}
			// The second column lands at a fixed offset per table. Item text for parMax 16 goes to
			// Str[n+201], which drawItmExplain reads as itm_name[ino+201].
			if(parMax == 16){
				Str[data_max+201] = S_All.substring(pos1,pos2);
			}
			if(parMax == 30){
				Str[data_max+86] = S_All.substring(pos1,pos2);
			}
			if(parMax == 20){
				Str[data_max+212] = S_All.substring(pos1,pos2);
			}
			for(int i=0;i<parMax;i++){
				pos2++;
				int pos11 = pos2;
				for(;;){
					pos2++;
					// The last number ends at '\r', so rows need CRLF endings, matching the +2
					// skip below.
					if(S_All.charAt(pos2)==',' || S_All.charAt(pos2)=='\r'){
						break;
					}
				}
				Par[data_max][i] = Integer.parseInt(S_All.substring(pos11,pos2));
			}
			pos1 = pos2+2;//CRLFを飛ばして次の行へ
			if(parMax == 16){//カテゴリ数の設定
				// A row whose column 0 divided by 10 equals itm_cate_max+1 closes the current
				// category. Rows 0-4 with codes under 10 followed by code 12 give
				// itm_cate_num[0]=5 and itm_cate_top[0]=0. Only the very next tens group matches,
				// so codes must not skip a group.
				if(Par[data_max][0]/10 == itm_cate_max+1 || S_All.substring(pos1,pos1+3).equals("EOF")){
					if(itm_cate_max!=0){
						itm_cate_num[itm_cate_max] = data_max;
						for(int i=0;i<itm_cate_max;i++)
							itm_cate_num[itm_cate_max] -= itm_cate_num[i];
						itm_cate_top[itm_cate_max] = data_max - itm_cate_num[itm_cate_max];
					}
					else{
						itm_cate_num[itm_cate_max] = data_max;
						itm_cate_top[itm_cate_max] = 0;
					}
					itm_cate_max++;
				}
			}
			if(S_All.substring(pos1,pos1+3).equals("EOF")){
				break loop;
			}
			data_max++;
		}
		println("parMax="+parMax+" / data_max="+data_max);
		// data_max is not incremented for the final row, so this is the last row's index, one less
		// than the row count.
		return data_max;
	} 
        /**
         * For skills, type 0 gives -1, so their category (-1/10 = 0) takes the text-only branch in
         * drawItmExplain.
         */
        int itmPara(int no,int typ){//汎用アイテム値 1000以上はスキル
                if(no<1000)
                        return itm_para[no][typ];
                no -= 1000;
                switch(typ){
                case 0: return -1;
                case 1: return sklPara(no,8);
                case 15: return sklPara(no,19);
                default: return -2;
                }
        }
        boolean getItem(int no,int val){//アイテム獲得
                // The count is capped at 99, and false is returned only when it is already full.
                // The flag set here is what chkItem reads.
                if(itm[no]==99)//上限
                        return false;
                itm[no]+= val;
                if(itm[no]>99)itm[no]=99;
                flg[no+1000] = 1;
                return true;
        }
        void decItem(int no,int val){//アイテム消費
                if(itm[no]<val)itm[no]=0;
                else itm[no] -= val;
        }
        boolean chkItem(int no){//アイテム入手済みチェック
                return flg[no+1000] != 0;
        }
	void drawItmExplain(Canvas g,int ino){//アイテム性能表示
		// Categories 3 and up are equipment and use slot c-3 of equip. Below that only the
		// description text is shown.
		int c = itmPara(ino,0)/10;
		if(c>=3){
			setCol(g,160,176,192);
			fRect(g,18,201,1,37);//区切線
			setCol(g,0xffffff);
			//比較するキャラの選択
			if(idx == 55){
				drawArw(g,10,205,cntr/5%2+4,12);
				// selpms -1 means no comparison. A character with sts[][3] 0 or without its bit in
				// item parameter 3 cannot be compared.
				if(selpms>=0 && (sts[selpms][3]==0 || (itmPara(ino,3)&(1<<selpms))==0))selpms=-1;
				if(kes == 0x2000){
					playSE(15);
					// -1 is always accepted, so this search ends even when no character qualifies.
					do{
						if(--selpms<-1)selpms=3;
					}while(selpms!=-1 && (sts[selpms][3]<=0 || (itmPara(ino,3)&(1<<selpms))==0));
				}
				if(kes == 0x4000){
					playSE(15);
					do{
						if(++selpms>3)selpms=-1;
					}while(selpms!=-1 && (sts[selpms][3]<=0 || (itmPara(ino,3)&(1<<selpms))==0));
				}
			}else selpms=-1;
			int x,y=206,v;
			//能力値の見出し
			setCol(g,0xffffff);
			for(int i=0;i<=6;i++){
				x=i*32+34;
				if(i==0)setTXTSize(TXT_SIZE*3/4);
				drawStrC2(g,STS_NAME[i+7],x,y);
				if(i==6)setTXTSize(TXT_SIZE);
			}
			y+=11;
			if(selpms>=0){
				drawStrC2(g,"+",10,218);
				drawStrC2(g,"-",10,232);
			}else{
				setTXTSize(TXT_SIZE*60/100);
				drawStrC2(g,EXTMSG[13],10,218);
				drawStrC2(g,EXTMSG[14],10,232);
			}
			setTXTSize(TXT_SIZE*80/100);
			for(int i=0;i<=6;i++){
				x=i*32+34;
				v=itmPara(ino,i+6);
				if(selpms>=0)v-=itmPara(equip[selpms][c-3],i+6);//装備中との差
				if(v==0){
					setCol(g,0x8080a0);
					drawStrC2(g,"± 0",x,y);
				}else if(v>0){
					setCol(g,0x40c0ff);
					drawStrC2(g,"+"+numCut(v,3),x,y);
				}else{
					setCol(g,0xffa020);
					drawStrC2(g,"-"+numCut(-v,3),x,y);
				}
			}
			y+=15;
			if(selpms>=0){
				setCol(g,0xffffff);
				drawFaceI(g,sts[selpms][0],23,223);
				x=90;
				if(lang == Language.JAPANESE)
					drawStrC2(g,retChrName(selpms)+"の"+EXTMSG[15],x,y);
				if(lang == Language.ENGLISH){
					setTXTSize(TXT_SIZE*70/100);
					drawStrC2(g,retChrName(selpms)+"'s "+EXTMSG[15],x,y);
					setTXTSize(TXT_SIZE*80/100);
				}
				x=186;
				drawStrC2(g,itm_name[equip[selpms][c-3]],x,y);
			}else{
				setCol(g,0xffffff);
				if(c == 5){//補助
					drawStrC2(g,itm_name[ino+201],130,y);
				}else{
					v = itmPara(ino,13);
					if(v==0)setCol(g,0x8080a0);
					else setCol(g,0xffffff);
					if(c == 3){
						// ATTRandWEAK holds four strings per attribute: offset 2 for category 3
						// and offset 3 for category 4.
						drawStrC2(g,ATTRandWEAK[v*4+2],126,y);
					}
					if(c == 4){
						drawStrC2(g,ATTRandWEAK[v*4+3],126,y);
					}
					if(itmPara(ino,4)>0){
						setCol(g,0xffffff);
						drawStrC2(g,EXTMSG[16],126,y);
					}
					if(itmPara(ino,5)>0){
						setCol(g,0xffffff);
						drawStrC2(g,EXTMSG[17],126,y);
					}
				}
			}
		}else{
			if(lang == Language.ENGLISH)setTXTSize(TXT_SIZE*70/100);
			setCol(g,0xffffff);
			drawStrC(g,itm_name[ino+201],220);
		}
		setTXTSize(TXT_SIZE);
	}
	/**
	 * Slot 2 holds the accessory. Effect types 1 and 2 apply here, and types 3 and 4 apply only in
	 * battle.
	 */
	void accPowMov(){//アクセサリ効果の適用
		int e;
		for(int i=0;i<4;i++){
			e = itmPara(equip[i][2],14);//効果の種類
			if(e==1)stsUD(i,4,itmPara(equip[i][2],4));
			if(e==2)stsUD(i,6,itmPara(equip[i][2],5));
		}
	}
	void accPowBtl(int cno){//アクセサリ効果の適用（戦闘）
		int e = itmPara(equip[cno][2],14);//効果の種類
		if(e==3){		
			tmp = itmPara(equip[cno][2],4);
			stsUD(cno,4,tmp);
			setBtlVal(cno,tmp,4);
		}
		if(e==4){
			tmp = itmPara(equip[cno][2],5);
			stsUD(cno,6,tmp);
			setBtlVal(cno,tmp,2);
		}
	}
	boolean chkAccPow(int cno,int typ){//アクセサリ効果の種類チェック
		int e = itmPara(equip[cno][2],14);
		return e == typ;
	}
	void selItm(int typ){			//アイテム選択 typ(1:カテゴリ変更 2:商品選択)
		if((typ&1)!=0){
			if(0<pen_x && pen_x<240 && 0<pen_y && pen_y <20){//カテゴリタッチ
				// Each category tab is 240/itm_cate_max pixels wide, for example 48 with five
				// categories.
				int c = pen_x/(240/itm_cate_max);
				if(0<=c && c<=itm_cate_max-1 && c!=selitc && pen_click == 2){
					playSE(15);
					selitc = c;
					selitm = 0;
					scrltop = 0;
				}			
			}
			if(ker == 0x2000){
				playSE(15);
				selitm  = 0;
				scrltop = 0;
				selitc--;
				if(selitc<0)selitc=itm_cate_max-1;
				}
			if(ker == 0x4000){
				playSE(15);
				selitm  = 0;
				scrltop = 0;
				selitc++;
				if(selitc>itm_cate_max-1)selitc=0;
			}			
		}
		if((typ&2)!=0){						
			if(60<pen_x && pen_x<180 && 20<pen_y && pen_y <200){//アイテムリストタッチ
				int c = (pen_y-20)/22;
				// A second tap on the already selected row confirms by faking key 0x10000.
				if((idx==25||idx==27||idx==57) && c==selitm-scrltop && pen_click == 2){//同一なら決定
					kes = 0x10000;
				}
				if(0<=c && c<=7 && c!=selitm-scrltop){
					playSE(15);
					selitm=scrltop+c;
					setSlider(selitm,8);
				}
			}
			if(200<pen_x && pen_x<240 && 20<pen_y && pen_y <200){//スライダタッチ
				int s = 1280/itm_cate_num[selitc]/2;//スライダ倍率1/2片面の大きさ
				int c;//タッチ位置
				// Touches above y 60 pick the first item and those below 160 pick the last. In
				// between the mapping is linear: 10 items at y 110 give 10*50/100 = 5. Exactly 160
				// gives an out-of-range index, which the next check ignores.
				if(pen_y-30<30)c = 0;
				else if(pen_y-30>130)c = itm_cate_num[selitc]-1;
				else c = itm_cate_num[selitc]*(pen_y-60)/100;
				
				if(0<=c && c<=itm_cate_num[selitc]-1 && c!=selitm){
					playSE(15);
					selitm=c;
					setSlider(selitm,8);
				}				
			}
			if(ker == 0x1000){
				playSE(15);
				selitm--;
				if(selitm<0)selitm=itm_cate_num[selitc]-1;
				setSlider(selitm,8);
			}
			if(ker == 0x8000){
				playSE(15);
				selitm++;
				if(selitm>itm_cate_num[selitc]-1)selitm=0;
				setSlider(selitm,8);
			}
		}		
	}
	void calcWeak(int c_at,int w_at){//c_at=攻撃属性 w_at=耐性属性 結果はtmpに反映
		if(c_at != 0){
			if(c_at==w_at && w_at==7)
				tmp += 100;
			else if(c_at==w_at && w_at==8)
				tmp += 100;
			else{
				// The 25% cut and the bonuses exclude each other, because the bonuses need
				// different attributes. Matching attributes 7 or 8 add 100 instead.
				if(c_at==w_at)
					tmp = tmp*25/100;//同属性は25%に
				if(c_at==1 && w_at==4)
					tmp += 100;
				if(c_at==2 && w_at==1)
					tmp += 100;
				if(c_at==3 && w_at==2)
					tmp += 100;
				if(c_at==4 && w_at==3)
					tmp += 100;
				if(c_at==5 && w_at==6)
					tmp += 200;
			}				
		}
	}
	int sklPara(int no,int typ){
		return skl_para[no][typ];
		}
}
