/*
 * Holds two parallel fixed tables of demo sign-in data, one for account names and one for
 * passwords. Each has 3 groups of 4 rows with 9 entries per row, and the same [group][row][column]
 * position in both tables forms one account and its password.
 */
package com.obbedor.wise.seller.activity.login;

/**
 * Demo版账号及密码的维护类
 */
public class DemoAccountConstant {

    /**
     * Indexed as [group][row][column], with 3 groups, 4 rows and 9 columns. In the first two
     * groups, the first row holds numeric strings and the other three rows hold names that follow
     * a fixed per-row pattern. The third group mixes entries. Some values repeat, so a name may
     * occur at more than one position, and a lookup by name finds the first match in whatever scan
     * order the caller uses. The array is public and its elements can be reassigned, since final
     * fixes only the reference.
     */
    public final static String[][][] DEMO_ACCOUNTS = new String[][][]{
            {
                    {"10000000101","10000000102","10000000103","10000000104","10000000105","10000000106","10000000107","10000000108","10000000109"},
                    {"demo1_finance1","demo1_finance2","demo1_finance3","demo1_finance4","demo1_finance5","demo1_finance6","demo1_finance7","demo1_finance8","demo1_finance9"},
                    {"demo1_warehouse1","demo1_warehouse2","demo1_warehouse3","demo1_warehouse4","demo1_warehouse5","demo1_warehouse6","demo1_warehouse7","demo1_warehouse8","demo1_warehouse9"},
                    {"demo1_sales1","demo1_sales2","demo1_sales3","demo1_sales4","demo1_sales5","demo1_sales6","demo1_sales7","demo1_sales8","demo1_sales9"}
            },
            {
                    {"10000000201","10000000202","10000000203","10000000204","10000000205","10000000206","10000000207","10000000208","10000000209"},
                    {"demo2_finance1","demo2_finance2","demo2_finance3","demo2_finance4","demo2_finance5","demo2_finance6","demo2_finance7","demo2_finance8","demo2_finance9"},
                    {"demo2_warehouse1","demo2_warehouse2","demo2_warehouse3","demo2_warehouse4","demo2_warehouse5","demo2_warehouse6","demo2_warehouse7","demo2_warehouse8","demo2_warehouse9"},
                    {"demo2_sales1","demo2_sales2","demo2_sales3","demo2_sales4","demo2_sales5","demo2_sales6","demo2_sales7","demo2_sales8","demo2_sales9"}
            },
            {
                    {"10000000301","tester@demo.example","tester@demo.example","tester@demo.example","user@demo.example","tester@demo.example","tester@demo.example","tester@demo.example","tester@demo.example"},
                    {"tester@demo.example","tester@demo.example","tester@demo.example","tester@demo.example","demo3_finance5","tester@demo.example","tester@demo.example","tester@demo.example","tester@demo.example"},
                    {"tester@demo.example","tester@demo.example","tester@demo.example","tester@demo.example","demo3_warehouse5","tester@demo.example","tester@demo.example","tester@demo.example","tester@demo.example"},
                    {"tester@demo.example","tester@demo.example","tester@demo.example","tester@demo.example","demo3_sales5","tester@demo.example","tester@demo.example","tester@demo.example","tester@demo.example"}
            }
    };

    /**
     * Has exactly the same 3 × 4 × 9 shape as DEMO_ACCOUNTS, and a password is found by reading
     * the same three indexes used for the account. Changing either table's shape or order without
     * matching the other would pair accounts with the wrong passwords.
     */
    public final static String[][][] DEMO_ACCOUNTS_PASSWORD = new String[][][]{
            {
                    {"<DEMO_PASSWORD>","<DEMO_PASSWORD>","<DEMO_PASSWORD>","<DEMO_PASSWORD>","<DEMO_PASSWORD>","<DEMO_PASSWORD>","<DEMO_PASSWORD>","<DEMO_PASSWORD>","<DEMO_PASSWORD>"},
                    {"<DEMO_PASSWORD>", "<DEMO_PASSWORD>", "<DEMO_PASSWORD>", "<DEMO_PASSWORD>", "<DEMO_PASSWORD>", "<DEMO_PASSWORD>", "<DEMO_PASSWORD>", "<DEMO_PASSWORD>", "<DEMO_PASSWORD>"},
                    {"<DEMO_PASSWORD>", "<DEMO_PASSWORD>", "<DEMO_PASSWORD>", "<DEMO_PASSWORD>", "<DEMO_PASSWORD>", "<DEMO_PASSWORD>", "<DEMO_PASSWORD>", "<DEMO_PASSWORD>", "<DEMO_PASSWORD>"},
                    {"<DEMO_PASSWORD>", "<DEMO_PASSWORD>", "<DEMO_PASSWORD>", "<DEMO_PASSWORD>", "<DEMO_PASSWORD>", "<DEMO_PASSWORD>", "<DEMO_PASSWORD>", "<DEMO_PASSWORD>", "<DEMO_PASSWORD>"}
            },
            {
                    {"<DEMO_PASSWORD>","<DEMO_PASSWORD>","<DEMO_PASSWORD>","<DEMO_PASSWORD>","<DEMO_PASSWORD>","<DEMO_PASSWORD>","<DEMO_PASSWORD>","<DEMO_PASSWORD>","<DEMO_PASSWORD>"},
                    {"<DEMO_PASSWORD>","<DEMO_PASSWORD>","<DEMO_PASSWORD>","<DEMO_PASSWORD>","<DEMO_PASSWORD>","<DEMO_PASSWORD>","<DEMO_PASSWORD>","<DEMO_PASSWORD>","<DEMO_PASSWORD>"},
                    {"<DEMO_PASSWORD>","<DEMO_PASSWORD>","<DEMO_PASSWORD>","<DEMO_PASSWORD>","<DEMO_PASSWORD>","<DEMO_PASSWORD>","<DEMO_PASSWORD>","<DEMO_PASSWORD>","<DEMO_PASSWORD>"},
                    {"<DEMO_PASSWORD>","<DEMO_PASSWORD>","<DEMO_PASSWORD>","<DEMO_PASSWORD>","<DEMO_PASSWORD>","<DEMO_PASSWORD>","<DEMO_PASSWORD>","<DEMO_PASSWORD>","<DEMO_PASSWORD>"}
            },
            {
                    {"<DEMO_PASSWORD>","<DEMO_PASSWORD_2>","<DEMO_PASSWORD_2>","<DEMO_PASSWORD_2>","<DEMO_PASSWORD_3>","<DEMO_PASSWORD_2>","<DEMO_PASSWORD_2>","<DEMO_PASSWORD_2>","<DEMO_PASSWORD_2>"},
                    {"<DEMO_PASSWORD_2>","<DEMO_PASSWORD_2>","<DEMO_PASSWORD_2>","<DEMO_PASSWORD_2>","<DEMO_PASSWORD_2>","<DEMO_PASSWORD_2>","<DEMO_PASSWORD_2>","<DEMO_PASSWORD_2>","<DEMO_PASSWORD_2>"},
                    {"<DEMO_PASSWORD_2>","<DEMO_PASSWORD_2>","<DEMO_PASSWORD_2>","<DEMO_PASSWORD_2>","<DEMO_PASSWORD_2>","<DEMO_PASSWORD_2>","<DEMO_PASSWORD_2>","<DEMO_PASSWORD_2>","<DEMO_PASSWORD_2>"},
                    {"<DEMO_PASSWORD_2>","<DEMO_PASSWORD_2>","<DEMO_PASSWORD_2>","<DEMO_PASSWORD_2>","<DEMO_PASSWORD_2>","<DEMO_PASSWORD_2>","<DEMO_PASSWORD_2>","<DEMO_PASSWORD_2>","<DEMO_PASSWORD_2>"}
            }
    };

}
