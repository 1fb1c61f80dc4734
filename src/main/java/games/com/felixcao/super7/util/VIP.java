/*
 * Maps the account's total purchased diamonds to a level from 0 to 10, then derives a benefit
 * multiplier, the next level's cap and the diamonds beyond the level's start. getInstance must run
 * before the other methods, since it fills the shared threshold list and benefit map they read.
 */
package games.com.felixcao.super7.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * VIP includes major information of VIP member.
 *
 * 
 */

public class VIP {

	private static VIP instance;
	public static final int vip0 = 0;
	public static final int vip1 = 100;
	public static final int vip2 = 200;
	public static final int vip3 = 500;
	public static final int vip4 = 1000;
	public static final int vip5 = 2000;
	public static final int vip6 = 5000;
	public static final int vip7 = 10000;
	public static final int vip8 = 20000;
	public static final int vip9 = 50000;
	public static final int vip10= 100000;
	private static List<Integer> list = new ArrayList<Integer>(11);
	private static Map<Integer,Double> benefit = new HashMap<Integer,Double>(11);

	public static VIP getInstance() {
		if(instance == null) {
			instance = new VIP();
			// Filled only when the instance is first created, so the eleven thresholds are added
			// once; before that the list is empty and getVIP returns 10 for any total of 100 or
			// more.
			list = new ArrayList<Integer>(11);
			list.add(vip0);
			list.add(vip1);
			list.add(vip2);
			list.add(vip3);
			list.add(vip4);
			list.add(vip5);
			list.add(vip6);
			list.add(vip7);
			list.add(vip8);
			list.add(vip9);
			list.add(vip10);
			benefit = new HashMap<Integer,Double>(11);
			benefit.put(0,1.00);
			benefit.put(1,1.00);
			benefit.put(2,1.10);
			benefit.put(3,1.10);
			benefit.put(4,1.20);
			benefit.put(5,1.20);
			benefit.put(6,1.30);
			benefit.put(7,1.30);
			benefit.put(8,1.40);
			benefit.put(9,1.40);
			benefit.put(10,1.50);
		}
		return instance;
	}

	public double getBenefit(){
		return benefit.get(getVIP());
	}

	public int getRemaining() {
		return calculate(getVIP());
	}

	/** Get the cap of the next VIP level */
	public int getCAP() {
		int cap=0;
		if(getVIP() == 10) {
			cap = vip10;
		} else {
			cap = list.get(getVIP()+1);
		}
		return cap;
	}

	/** Get the VIP level from the purchased diamonds */
	public int getVIP() {
		int index = 0;
		// Each pass sets min to the running sum of list[0..i] and max to 100 plus the sum of
		// list[1..i+1]. Ranges overlap and the last match wins, so the level is the highest i
		// whose running sum the total reaches: 350 matches i=1 [100,400) and i=2 [300,900), giving
		// 2.
		int min =0, max =100;
		int totalPurchasedDiamonds = Account.getInstance().getTotalPurchasedDiamonds();
		if(totalPurchasedDiamonds >0) {
			for(int i=0;i<list.size();i++) {
				if(i<list.size()-1){
					min = min + list.get(i);
					max = max + list.get(i+1);
					if((totalPurchasedDiamonds>=min)&&(totalPurchasedDiamonds<max)){
						index = i;
					}
				}
			}
		}
		// After the loop max is 188900, so only a total of at least that gives level 10.
		if(totalPurchasedDiamonds>=max){
			index = 10;
		}
		return index;
	}

	/** Calculate the diamonds left over after the given VIP level */
	private int calculate(int index) {
		int remaining = 0;
		int totalPurchasedDiamonds = 0;
		if(index == 10) {
			remaining = vip10;
		} else {
			totalPurchasedDiamonds = Account.getInstance().getTotalPurchasedDiamonds();
			for(int i=0;i<index;i++) {
				// Subtracts each step up to the level: 350 at level 2 gives 350 - 100 - 200 = 50,
				// progress toward that level's cap of 500.
				totalPurchasedDiamonds = totalPurchasedDiamonds - list.get(i+1);
			}
			remaining = totalPurchasedDiamonds;
		}
		return remaining;
	}
}
