package belvotia.wws.eog.hd;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class wwsMainA extends SurfaceView implements SurfaceHolder.Callback,Runnable{

	static final int IMG_FOOT_DIR[];
	static final int XP[];
	static final int YP[];
	static final byte OBJ_DOTS_FL_DEF[];
	static final byte HUM_ANI[];
	static final int SHOP_ITM[];
	int kes,key,key_rep;
	String Cmen,Cesc,Cmap;	/* Languages : Menu, Escape, Wrdmap */
	int idx,tmr,idB;
	byte DEBUG_FASTMOVE;
	byte DEBUG_NOWALL;
	byte DEBUG_NOENC;
	byte dbg[];
	int vehicle_on,vehicle_spd,vehicle_eff;
	int map_no,cons_z;
	int steps,dun_light;
	int stps_li_enc,stps_no_enc,stps_tbox;
	int rec_tbox,rec_steps;
	int tmp;
	int encounter,obj_num,shoptyp;
	byte[] flg;
	int obj_mx[],obj_my[],obj_gx[],obj_gy[];
	int obj_di[],obj_fn[],obj_as[];
	int obj_ty[],obj_ki[],obj_pi[],obj_ev[],obj_gp[];
	int camst_gy;
	int map_ok;
	byte itm[];
	int sts[][];

	void actPTY(){
		int i=0;
		if(obj_gx[i]==obj_mx[i]*16 && obj_gy[i]==obj_my[i]*16){
			if(kes==131072){
				playSE(15);clrComR();setComL(Cesc);
				if(flg[6]==1) resetCurPos();
				idB=idx;idx=20;tmr=0;
				if(flg[7]==1) tmr=4;
				return;
			}
			if(kes==262144 && map_ok>0){
				playSE(15);ersComR();ersComL();
				if(map_no<2) loadImg(377,"worldmap"+map_no);
				idx=17;tmr=0;
				return;
			}
		}
		if(vehicle_on!=2){
			int c;
			if(obj_gx[i]==obj_mx[i]*16 && obj_gy[i]==obj_my[i]*16){
				if(key==8192){obj_di[i]=1;if(canMov(i,obj_di[i])==0){obj_mx[i]--;steps++;rec_steps++;}}
				if(key==16384){obj_di[i]=2;if(canMov(i,obj_di[i])==0){obj_mx[i]++;steps++;rec_steps++;}}
				if(key==4096){obj_di[i]=3;if(canMov(i,obj_di[i])==0){obj_my[i]--;steps++;rec_steps++;}}
				if(key==32768){obj_di[i]=0;if(canMov(i,obj_di[i])==0){obj_my[i]++;steps++;rec_steps++;}}
				if(rec_steps>99999) rec_steps=99999;
				vehicle_spd=3;
				if(flg[3]==1 && key_rep>=3) vehicle_spd=2;
				if(kes==65536){
					if(canGETONF()){
						if(map_no==0 && itm[21]>0){idx=13;tmr=0;return;}
						if(map_no==1 && itm[25]>0){
							int ev=0;
							obj_num=getObjNo(obj_mx[i]+XP[obj_di[i]],obj_my[i]+YP[obj_di[i]]);
							if(obj_num!=-1) ev=obj_ev[obj_num];
							if(ev==0){idx=13;tmr=0;return;}
						}
					}
					/*---- Search events along direction ----*/
					int x=obj_mx[i]+XP[obj_di[i]];
					int y=obj_my[i]+YP[obj_di[i]];
					c=getChip(x,y);
					// Chips 147..149 let the search reach one tile further.
					if(147<=c && c<150){x+=XP[obj_di[i]];y+=YP[obj_di[i]];}
					obj_num=getObjNo(x,y);
					c=-1;
					if(obj_num!=-1) c=obj_ev[obj_num];
					/* the event number's range selects the kind of event */
					if(1000<=c && c<2000){
						playSE(15);
						// 3-d turns the other object to face the leader.
						if(obj_ty[obj_num]!=12) obj_di[obj_num]=3-obj_di[i];
						setTXT(c-1000);
					} else if(3000<=c && c<4000){
						playSE(15);
						obj_di[obj_num]=3-obj_di[i];
						tmp=c-3000;
						shoptyp=0;
						// shoptyp is the last slot of this shop's 8 entries holding a value
						// >=1000.
						for(int t=0;t<8;t++){
							if(SHOP_ITM[tmp*8+t]>=1000) shoptyp=t;
						}
						setTXT(13);
						if(shoptyp==0) setQA(4,3);
					} else if(4000<=c && c<5000){
						playSE(15);
						obj_di[obj_num]=3-obj_di[i];
						tmp=c-4000;
						if(tmp>0) setTXT(10);
						else setTXT(11);
						setYN(0);
					} else if(5000<=c && c<6000){
						tmp=c-5000;
						if(tmp==0 || (tmp>0 && itm[tmp]>0)){
							setTXT(1009);
							setYN(0);
						}
					} else if(6000<=c && c<7000){
						tmp=c-6000;
						if(tmp==0 || (tmp>0 && itm[tmp]>0)){
							playSE(28);
							clrObj(obj_num);
						} else {
							/*---- No item to use ----*/
							playSE(15);
							setTXT(40);
						}
					} else if(7000<=c && c<8000){
						playSE(15);
						tmp=c-7000;
						loadImg(377,"hint"+numCut0(tmp,2));
						ersComR();ersComL();
						idx=18;tmr=0;
					} else if(c==8000){
						if(obj_pi[obj_num]==286){
							playSE(15);
							obj_pi[obj_num]=287;
							dun_light++;
						}
					} else if(c==8001){
						setTXT(42);
						setYN(0);
					} else if(2000<=c && c<3000){
						tmp=c-2000;
						// flg[obj_fn+300] records an opened box so it only gives once.
						if(flg[obj_fn[obj_num]+300]==0){
							playSE(15);
							if(getItem(tmp,1)){
								/*---- Take item. ----*/
								rec_tbox++;
								flg[obj_fn[obj_num]+300]=1;
								setObjAC(obj_num,1,24);
								if(obj_pi[obj_num]==284) obj_pi[obj_num]=285;
								setTXT(1002);
							} else {
								setTXT(1003);
							}
						}
					} else if(9000<=c && c<10000){
						playSE(15);
						if(obj_ty[obj_num]!=12) obj_di[obj_num]=3-obj_di[i];
						tmp=c-9000;
						if(flg[tmp+1600]==0){
							flg[tmp+1600]=1;
							setTXT(1020);
						} else {
							setTXT(1021);
						}
					} else if(10000<=c && c<20000){
						tmp=c-10000;
						if(flg[obj_fn[obj_num]+300]==0){
							playSE(15);
							rec_tbox++;
							flg[obj_fn[obj_num]+300]=1;
							setObjAC(obj_num,2,24);
							if(obj_pi[obj_num]==284) obj_pi[obj_num]=285;
							setTXT(1001);
							stsUD(0,15,tmp);
						}
					}
				}
			}
			walkPty(0);
			int n=0;
			int j;
			for(j=1;j<5;j++){
				if(obj_gx[j]==obj_mx[j]*16 && obj_gy[j]==obj_my[j]*16){
					n++;
				}
			}
			// Runs once per step: the leader arrived this frame and all four followers are
			// settled.
			if(obj_gp[i]==2 && n==4){
				tmp=getChip(obj_mx[i],obj_my[i]);
				if(tmp==76){c=getMapAtr(16);
					if(c>=0) {initScript(c);return;}
				}
				if( 69<=tmp && tmp<=75 ){idx=11;tmr=0;return;}
				// Stepping onto the outer tiles of maps 2 and up leaves the map.
				if(map_no>=2 && (obj_mx[i]<=0 || 44<=obj_mx[i] || obj_my[i]<=0 || 44<=obj_my[i])){
					tmp=cons_z;
					idx=11;tmr=0;return;
				}
				// Every other step; sts[j][4] never drops below 1, and the cure chance grows as
				// steps/120.
				if(steps%2==0) for(j=0;j<4;j++) if(chkCon(j,1)){
					setBGEFF(5,3);
					if(sts[j][4]>1) sts[j][4]--;
					if(rnd(120)<steps){
						clrCon(j,1);
					}
				}
				accPowMov();
				int k;
				// Finds the first object 5..39 on the leader's tile; k==40 means none.
				for(k=5;k<40;k++) if( obj_mx[k]==obj_mx[i] && obj_my[k]==obj_my[i] && obj_ty[k]!=0 ) break;
				if(k<40){
					if( obj_ty[k]==8 ){
						obj_num=k;tmp=1000;idx=11;tmr=0;return;
					} else if( obj_ty[k]==9 ){
						playSE(22);
						obj_num=k;tmp=1002;idx=11;tmr=0;return;
					} else if( obj_ty[k]==11 ){
						initScript(99);return;
					}
				}
				walkedProc();
				return;
			}
			return;
		}
		// This mode wraps the 180x180 grid at 0 and 179 and regroups the party.
		if(obj_gx[i]==obj_mx[i]*16 && obj_gy[i]==obj_my[i]*16){
			if(key==8192){
				obj_di[i]=1;
				obj_mx[i]-=1;
				rec_steps++;
				if(obj_mx[i]<0){obj_mx[i]=179;putPtyTog();}
			}
			if(key==16384){
				obj_di[i]=2;
				obj_mx[i]+=1;
				rec_steps++;
				if(obj_mx[i]>179){obj_mx[i]=0;putPtyTog();}
			}
			if(key==4096){
				obj_di[i]=3;
				obj_my[i]-=1;
				rec_steps++;
				if(obj_my[i]<0){obj_my[i]=179;putPtyTog();}
			}
			if(key==32768){
				obj_di[i]=0;
				obj_my[i]+=1;
				rec_steps++;
				if(obj_my[i]>179){obj_my[i]=0;putPtyTog();}
			}
			if(rec_steps>99999) rec_steps=99999;
			vehicle_spd=3;
			if(key_rep>=7) vehicle_spd=2;
			if(key_rep>=11) vehicle_spd=1;
			// vehicle_eff climbs to 4 while a direction is held and halves on release: 4, 2, 1, 0.
			if(key==8192 || key==16384 || key==4096 || key==32768){
				if(vehicle_eff<4) vehicle_eff++;
			} else {
				if(vehicle_eff>0) vehicle_eff=vehicle_eff/2;
			}
		}
		if(kes==65536){
			if(canGETONF()){idx=14;tmr=0;} else {
				setTXT(6);
			}
		}
		obj_gp[i]=movObj(i,vehicle_spd);
	}

	boolean canGETONF(){
		int j=getChip(obj_mx[0],obj_my[0]);
		// Only on chips 1..6 or 10..22 with no object on the tile.
		return ((1<=j && j<=6) || (10<=j && j<=22)) && getObjNo(obj_mx[0],obj_my[0])==-1;
	}

	void gatherPty(){
		// Back to front, so each follower takes the tile of the one ahead before that one moves.
		for(int i=4;i>=1;i--){
			if(obj_gx[i]==obj_mx[i]*16 && obj_gy[i]==obj_my[i]*16){
				obj_mx[i]=obj_mx[i-1];
				obj_my[i]=obj_my[i-1];
			} else {
				if(obj_mx[i]*16>obj_gx[i]){obj_di[i]=2;obj_gx[i]+=2;}
				if(obj_mx[i]*16<obj_gx[i]){obj_di[i]=1;obj_gx[i]-=2;}
				if(obj_my[i]*16>obj_gy[i]){obj_di[i]=0;obj_gy[i]+=2;}
				if(obj_my[i]*16<obj_gy[i]){obj_di[i]=3;obj_gy[i]-=2;}
			}
			obj_as[i]+=2;
			setPtyPic(i);
		}
	}

	void stepPty(int no){
		int en=no;
		int sn=no;
		/* -1 steps the whole party */
		if(no==-1){sn=0;en=4;}
		for(int i=sn;i<=en;i++){
			if(obj_gx[i]==obj_mx[i]*16 && obj_gy[i]==obj_my[i]*16){
				obj_mx[i]+=XP[obj_di[i]];
				obj_my[i]+=YP[obj_di[i]];
			}
		}
	}

	void walkPty(int spd){
		int i,j,k;
		if(spd==0){int l=3-flg[3];}
		// Local copy, so the debug override never changes the field.
		int vehicle_spd=this.vehicle_spd;
		if(dbg[DEBUG_FASTMOVE]==1) vehicle_spd=1;
		for(i=1;i<5;i++){
			j=obj_mx[i]-obj_mx[i-1];
			k=obj_my[i]-obj_my[i-1];
			/* too far or diagonal: put behind the one ahead */
			if(-2>=j || j>=2 || -2>=k || k>=2 || j*k!=0){
				obj_mx[i]=obj_mx[i-1]-XP[obj_di[i-1]];
				obj_my[i]=obj_my[i-1]-YP[obj_di[i-1]];
				if(obj_gx[i]<obj_mx[i]*16){obj_di[i]=2;}
				if(obj_gx[i]>obj_mx[i]*16){obj_di[i]=1;}
				if(obj_gy[i]<obj_my[i]*16){obj_di[i]=0;}
				if(obj_gy[i]>obj_my[i]*16){obj_di[i]=3;}
			}
		}
		for(i=0;i<5;i++){
			if(obj_gx[i]==obj_mx[i]*16 && obj_gy[i]==obj_my[i]*16){obj_as[i]+=1;} else {obj_as[i]+=2;}
			setPtyPic(i);
			obj_gp[i]=movObj(i,vehicle_spd);
		}
	}

	void walkedProc(){
		// Attribute 6 packs two step counts: 1530 gives s1=15 and s2=30, and chips 7..9 scale them
		// to 12 and 24.
		int s1=getMapAtr(6)/100;
		int s2=getMapAtr(6)%100;
		int c=getChip(obj_mx[0],obj_my[0]);
		if(7<=c && c<10){
			s1=s1*80/100;
			s2=s2*80/100;
		}
		/*---- Extra effects ----*/
		if(stps_tbox>0){
			stps_tbox--;
			if(stps_tbox==0){
				setTXT(28);
				return;
			}
		}
		// While stps_no_enc runs, the encounter roll is skipped entirely.
		if(stps_no_enc>0){
			stps_no_enc--;
			if(stps_no_enc==0){
				setTXT(26);
				steps=0;
			}
			} else {
			if(stps_li_enc>0){
				stps_li_enc--;
				s1=3;
				s2=10;
				if(stps_li_enc==0){
					setTXT(24);
					steps=0;
					return;
				}
			}
			// From s1 steps on there is a 7% chance per step; at s2 an encounter is certain.
			if((steps>=s1 && rnd(1000)<70) || steps>=s2){
				if(getMapAtr(4)>0){//Encount area
					encounter=0;
				}
			}
			if((dbg[DEBUG_NOENC]==1)) encounter=-1;
		}
	}

	/**
	 * Slides object no's pixel position toward its tile (tile*16) by OBJ_DOTS_FL_DEF[spd] per call
	 * and snaps when it overshoots or lands one pixel short. With a step of 5 toward 48: 32, 37,
	 * 42, 47, and 47%16==15 snaps to 48. Returns 0 if already in place, 1 while moving, 2 on the
	 * call that arrives.
	 */
	int movObj(int no,int spd){
		int mf;
		mf=0;
		int va=OBJ_DOTS_FL_DEF[spd];
		if(obj_gx[no]<obj_mx[no]*16){
			mf=1;
			obj_gx[no]+=va;
			if(obj_gx[no]>obj_mx[no]*16 || obj_gx[no]%16==15) obj_gx[no]=obj_mx[no]*16;
		}
		if(obj_gx[no]>obj_mx[no]*16){
			mf=1;
			obj_gx[no]-=va;
			if(obj_gx[no]<obj_mx[no]*16 || obj_gx[no]%16==1) obj_gx[no]=obj_mx[no]*16;
		}
		if(obj_gy[no]<obj_my[no]*16){
			mf=1;
			obj_gy[no]+=va;
			if(obj_gy[no]>obj_my[no]*16 || obj_gy[no]%16==15) obj_gy[no]=obj_my[no]*16;
		}
		if(obj_gy[no]>obj_my[no]*16){
			mf=1;
			obj_gy[no]-=va;
			if(obj_gy[no]<obj_my[no]*16 || obj_gy[no]%16==1) obj_gy[no]=obj_my[no]*16;
		}
		if(obj_gx[no]==obj_mx[no]*16 && obj_gy[no]==obj_my[no]*16 && mf==1) mf=2;/* Arrived */
		return mf;
	}

	void goMove(){
		clrComR();setComL(Cmen);
		map_ok=0;
		// Later matches override earlier ones, so map_ok keeps the highest.
		if(itm[16]>0 && ((getMapAtr(102) & 1)!=0)) map_ok=1;
		if(itm[17]>0 && ((getMapAtr(102) & 2)!=0)) map_ok=2;
		if(itm[22]>0 && ((getMapAtr(102) & 4)!=0)) map_ok=3;
		if(map_ok>0){setComR(Cmap);}
		idx=10;tmr=0;
	}

	void putPtyTog(){
		for(int k=0;k<5;k++){
			obj_mx[k]=obj_mx[0];
			obj_gx[k]=obj_mx[k]*16;
			obj_my[k]=obj_my[0];
			obj_gy[k]=obj_my[k]*16;
			obj_di[k]=obj_di[0];
			obj_as[k]=0;
			setPtyPic(k);
		}
	}

	void gotoMapXY(int mn,int mx,int my,int di){
		map_no=mn;
		// Visit count per map, capped at 100 to fit the byte.
		if(flg[mn+20]<100) flg[mn+20]++;
		setConstXYZ(mn);
		setMap();setMOb();setObj(mn);switchON();
		obj_mx[0]=mx;
		obj_my[0]=my;
		obj_di[0]=di;
		putPtyTog();
		resetCamera();
		if(getMapAtr(105)==2){
			stopCamera();
			camst_gy=camst_gy-96;
		}
		if(getMapAtr(105)==3){
			stopCamera();
			camst_gy=camst_gy-80;
		}
		steps=0;dun_light=0;
	}

	void setPtyPic(int no){
		if((no==0) || ((1<=no) && (0<obj_ki[no]))){
			setHumanPose(no,0);
			} else {
			obj_pi[no]=999;
		}
	}

	void setHumanPose(int no,int typ){
			if(typ==0){
			// The pose frame advances every 8 counts of obj_as.
			obj_pi[no]=obj_di[no]*3+HUM_ANI[(obj_as[no]/8)%4];
			} else {
			obj_pi[no]=typ;
		}
	}

	/**
	 * Returns 0 if the move is free, -1 for a wall chip (>=110), -2 for a one-way chip blocking
	 * that side, or k+1 when object k is in the way.
	 */
	int canMov(int no,int dir){
		int c;
		int i=0;
		/*---- DEBUGGING!!! ----*/
		if((dbg[DEBUG_NOWALL]==1) && (no==0)) return i;
		/*---- Check chip ----*/
		c=getChip(obj_mx[no],obj_my[no]);
		// Chips 64..68 carry a direction mask in IMG_FOOT_DIR; leaving checks the facing bit, and
		// entering the next tile checks the opposite bit, 3-d.
		if( 64<=c && c<69 && (IMG_FOOT_DIR[c-64] & (1<<obj_di[no]))!=0 )
		{
			i=-2;
			} else {
			c=getChip(obj_mx[no]+XP[dir],obj_my[no]+YP[dir]);
			if(c>=110){ /* Wall */
				i=-1;
				} else {
				if( 64<=c && c<69 && (IMG_FOOT_DIR[c-64] & (1<<(3-obj_di[no])))!=0 )
				{
					i=-2;
					} else {
					/*---- Check all objects ----*/
					for(int k=0;k<40;k++){
						if( obj_mx[k]==obj_mx[no]+XP[dir] && obj_my[k]==obj_my[no]+YP[dir] )
						{
							// Types 0, 2, 7, 8, 9, 10 and 11 never block.
							if( obj_ty[k]!=0 )
								if(obj_ty[k]!=2) if(obj_ty[k]!=7)
									if(obj_ty[k]!=8) if(obj_ty[k]!=9)
										if(obj_ty[k]!=10) if(obj_ty[k]!=11)
											{i=k+1;return i;}
						}
					}
				}
			}
		}
		return i;
	}
}
