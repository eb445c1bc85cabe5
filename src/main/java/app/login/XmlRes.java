package app.login;

import com.seltaria.easyrecipes.R;

/** Resource holder for xml resources: each name points at the R.xml of its lower snake_case name. */
public final class XmlRes {
    public static final int remoteConfigDefaults = R.xml.remote_config_defaults;
}
