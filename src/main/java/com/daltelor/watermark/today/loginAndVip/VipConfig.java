package com.daltelor.watermark.today.loginAndVip;

/**
 * The VIP plans: the vipType value the backend keeps and the plan name shown.
 */
public class VipConfig {
    private static final String[][] PLANS = {
            {"0", "永久会员"},
            {"1", "年度会员"},
            {"2", "月度会员"},
    };

    public static String getVipLableByValue(String value) {
        for (String[] plan : PLANS) {
            if (plan[0].equals(value)) {
                return plan[1];
            }
        }
        return "";
    }

    public static String getVipValueByText(String text) {
        for (String[] plan : PLANS) {
            if (plan[1].equals(text)) {
                return plan[0];
            }
        }
        return "";
    }
}
