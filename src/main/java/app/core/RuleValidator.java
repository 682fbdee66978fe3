/*
 * Single validator class whose behaviour is picked by the rule id given at construction. The
 * one-value check casts the value to the String, Integer or Double its rule expects and delegates
 * to a matching static check. The list check delegates to one static method whatever the id. Ids
 * without a case, such as 1, 3 or 14, fall through to the final Integer check, so their values
 * must be Integers. A value of the wrong type for its id throws ClassCastException.
 */
package app.core;

import com.yandex.mobile.ads.impl.ms1;
import com.yandex.mobile.ads.impl.y30;

import java.util.List;

public final class RuleValidator implements ms1, com.yandex.mobile.ads.impl.np0 {
    public final int ruleId;

    public RuleValidator(int ruleId) {
        this.ruleId = ruleId;
    }

    @Override
    public final boolean a(Object value) {
        switch (this.ruleId) {
            case 0: {
                return com.yandex.mobile.ads.impl.y20.n((String)value);
            }
            case 2: {
                return com.yandex.mobile.ads.impl.y20.g.o((Integer)value);
            }
            case 4: {
                return com.yandex.mobile.ads.impl.y20.g.l((Integer)value);
            }
            case 5: {
                return y30.e((Integer)value);
            }
            case 7: {
                return com.yandex.mobile.ads.impl.yr.c((Integer)value);
            }
            case 9: {
                return com.yandex.mobile.ads.impl.yu.c.n((String)value);
            }
            case 11: {
                return com.yandex.mobile.ads.impl.yu.c.k((String)value);
            }
            case 12: {
                return com.yandex.mobile.ads.impl.yy.d((Double)value);
            }
            case 13: {
                return com.yandex.mobile.ads.impl.zi.d((String)value);
            }
        }
        return com.yandex.mobile.ads.impl.zr.g((Integer)value);
    }

    @Override
    public final boolean a(List values) {
        return com.yandex.mobile.ads.impl.yu.e(values);
    }
}
