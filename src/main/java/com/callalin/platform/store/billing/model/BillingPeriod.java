package com.callalin.platform.store.billing.model;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;

import java.util.Calendar;

/**
 * 서브스크립션 정기구독 상품의 기본주기 정보
 */
public class BillingPeriod {
    /**
     * Zero together with Day marks a period string that could not be parsed.
     */
    public final int numberOfPeriods;
    public final Unit unit;


    public enum Unit {
        /**
         * 일
         */
        Day,
        /**
         * 주
         */
        Week,
        /**
         * 월
         */
        Month,
        /**
         * 년
         */
        Year;

        /**
         * Matches the first unit whose name starts with the given text, so "M" gives Month and ""
         * gives Day; any unmatched text also gives Day.
         */
        private static Unit valueOfPrefix(String value) {
            for (Unit unit : Unit.values()) {
                if (unit.name().startsWith(value)) {
                    return unit;
                }
            }

            return Day;
        }
    }

    /**
     * period 문자열로 타입 생성 <br />
     * 지원 format : P1D, P1W, P2M, P1Y
     *
     * @param cronPeriod
     */
    public BillingPeriod(String cronPeriod) {
        // T 이후의 시간 부분은 제거함
        if (cronPeriod.contains("T")) {
            // Dropping the time part means a value such as P1DT12H becomes P1D, so hours and
            // minutes are ignored.
            cronPeriod = cronPeriod.substring(0, cronPeriod.indexOf("T"));
        }

        if (!cronPeriod.startsWith("P")) {
            ToyLog.e("failed to create billing period. period:" + cronPeriod);
            this.numberOfPeriods = 0;
            this.unit = Unit.Day;
            return;
        }

        // 숫자 부분 분리 : P2M or P1Y 등
        String[] numberString = cronPeriod.substring(1).split("[A-Z]");
        // 단위 문자 부분 분리 : P2M or P1Y 등
        String[] unitString = cronPeriod.substring(1).split("[0-9]+");
        // For "2M", splitting on letters gives ["2"] and splitting on digit runs gives ["", "M"],
        // so one number and one unit take this branch.
        if (numberString.length == 1 && unitString.length == 2) {
            // Parsing through Double accepts decimals and truncates them, so "1.5" becomes 1.
            this.numberOfPeriods = new Double(numberString[0]).intValue();
            this.unit = Unit.valueOfPrefix(unitString[1]);
        }
        // 다중 구성의 복잡한 데이터의 경우 일 단위로 환산
        else if (numberString.length + 1 == unitString.length) {
            Calendar startCal = Calendar.getInstance();

            Calendar endCal = Calendar.getInstance();
            for (int index = 0; index < numberString.length; index++) {
                int number = new Double(numberString[index]).intValue();
                String unit = unitString[index + 1];
                switch (unit) {
                    case "Y":
                        endCal.add(Calendar.YEAR, number);
                        break;
                    case "M":
                        endCal.add(Calendar.MONTH, number);
                        break;
                    case "W":
                        endCal.add(Calendar.WEEK_OF_YEAR, number);
                        break;
                    case "D":
                        endCal.add(Calendar.DAY_OF_YEAR, number);
                        break;
                    // An unknown unit letter is skipped, leaving that number out of the total.
                    default:
                        break;
                }
            }

            // 계산된 밀리세컨드 단위를 기준으로 day로 정리한다.
            this.numberOfPeriods = (int) ((endCal.getTimeInMillis() - startCal.getTimeInMillis()) / (24 * 60 * 60 * 1000));
            // Whole days come from integer division of the difference in milliseconds; for "1W"
            // the result is 7.
            this.unit = Unit.Day;
        } else {
            ToyLog.e("failed to create billing period. period:" + cronPeriod);
            this.numberOfPeriods = 0;
            this.unit = Unit.Day;
        }
    }


    /**
     * numberOfPeriods과 Unit을 기반으로 생성합니다. <br />
     *
     * Ex) numberOfPeriods :31 / Unit : Day - P31D, 31일 짜리 구독 period <br />
     * Ex) numberOfPeriods :1 / Unit : Month - P1M, 1달 짜리 구독 period
     */
    public BillingPeriod(int numberOfPeriods, String unit) {
        this.numberOfPeriods = numberOfPeriods;
        // The unit text is matched by prefix, so both "M" and "Month" map to Month.
        this.unit = BillingPeriod.Unit.valueOfPrefix(unit);
    }

    @Override
    public String toString() {
        return BillingPeriod.class.getSimpleName() + ": " + NXJsonUtil.toJsonString(this);
    }
}
