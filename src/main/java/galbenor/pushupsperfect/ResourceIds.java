package galbenor.pushupsperfect;

/**
 * The view ids that Java and Kotlin files read through one name, each equal to the R.id of the
 * same name.
 */
public final class ResourceIds {
    public static final class ViewIds {
        public static final int adView = R.id.adView;
        public static final int adViewFrontPage = R.id.adViewFrontPage;
        public static final int adViewTimer = R.id.adViewTimer;
        public static final int asMany = R.id.asMany;
        public static final int btnFront = R.id.btnFront;
        public static final int btnIso = R.id.btnIso;
        public static final int btnMarkComplete = R.id.btnMarkComplete;
        public static final int btnShow = R.id.btnShow;
        public static final int btnSide = R.id.btnSide;
        public static final int btnStart = R.id.btnStart;
        public static final int btnTop = R.id.btnTop;
        public static final int createYourOwn = R.id.createYourOwn;
        public static final int floatingActionButton = R.id.floatingActionButton;
        public static final int imgResult = R.id.imgResult;
        public static final int imgSensor = R.id.imgSensor;
        public static final int imgShare = R.id.imgShare;
        public static final int imgSpeak = R.id.imgSpeak;
        public static final int lbHour = R.id.lbHour;
        public static final int linearSensor = R.id.linearSensor;
        public static final int llApp = R.id.llApp;
        public static final int llCenter = R.id.llCenter;
        public static final int llTargetPushUp = R.id.llTargetPushUp;
        public static final int llTargetTime = R.id.llTargetTime;
        public static final int llTime = R.id.llTime;
        public static final int oneMinute = R.id.oneMinute;
        public static final int parent = R.id.parent;
        public static final int playerView = R.id.playerView;
        public static final int progressBar = R.id.progressBar;
        public static final int recycleViewPushups = R.id.recycleViewPushups;
        public static final int txtCounter = R.id.txtCounter;
        public static final int txtDescription = R.id.txtDescription;
        public static final int txtFinalDesc = R.id.txtFinalDesc;
        public static final int txtFinalTitle = R.id.txtFinalTitle;
        public static final int txtHour = R.id.txtHour;
        public static final int txtMin = R.id.txtMin;
        public static final int txtName = R.id.txtName;
        public static final int txtPushupCount = R.id.txtPushupCount;
        public static final int txtSec = R.id.txtSec;
        public static final int txtSteps = R.id.txtSteps;
        public static final int txtTargetPushups = R.id.txtTargetPushups;
        public static final int txtTargetTime = R.id.txtTargetTime;
        public static final int txtpushupType = R.id.txtpushupType;
    }
}
