// Stand-in for the Sunmi printer service's result callback (AIDL woyou.aidlservice.jiuiv5.ICallback); the app passes none.
package woyou.aidlservice.jiuiv5;

import android.os.IInterface;

public interface ICallback extends IInterface {
}
