package net.dortenex.dortenex.Libraries;

/**
 * App-wide settings. The server's base URL comes from the "dortenex.server" system property, so
 * the app and the stand-in API server in stubs/ share one setting; its default is this machine.
 */
public class Constants {
    public static final String Main_Url = System.getProperty("dortenex.server", "http://localhost:8642/");

    /**
     * Index 0 is the "choose" placeholder that Register treats as no country chosen.
     */
    public static final String[] Countries = {"Select Country", "Argentina", "Australia", "Austria",
            "Belgium", "Brazil", "Canada", "Chile", "China", "Czech Republic", "Denmark", "Egypt",
            "Finland", "France", "Germany", "Greece", "Hungary", "India", "Indonesia", "Ireland",
            "Israel", "Italy", "Japan", "Malaysia", "Mexico", "Monaco", "Netherlands", "New Zealand",
            "Norway", "Pakistan", "Philippines", "Poland", "Portugal", "Qatar", "Romania", "Russia",
            "Saudi Arabia", "Singapore", "South Africa", "South Korea", "Spain", "Sweden",
            "Switzerland", "Thailand", "Turkey", "Ukraine", "United Arab Emirates",
            "United Kingdom", "United States", "Vietnam"};
}
