// Stand-in for the IntentShare library (fr.tvbarthel.intentshare): hears how a share ended.
package fr.tvbarthel.intentshare;

public interface IntentShareListener {
    void onCompleted(String packageName);

    void onCanceled();
}
