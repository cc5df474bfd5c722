/*
 * Gives typed access to the views of the fragment_application layout: a ScrollView root plus text
 * inputs, auto-complete text views, a Button and an ImageView, each held in a public final field.
 * inflate builds the layout and passes it to bind. bind looks up each required ID under the root
 * in a fixed order and constructs the binding only when every lookup finds a view. The first ID
 * that finds nothing stops the search, and bind throws NullPointerException naming that ID's
 * resource.
 */
package hu.mivador.menedekes.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import hu.mivador.menedekes.R;

public final class FragmentApplicationBinding implements ViewBinding {
  /**
   * Returned by getRoot already typed as a ScrollView, so callers need no cast.
   */
  private final ScrollView rootView;

  /**
   * The public fields are set once in the constructor and are never null, because bind stops
   * before construction whenever a lookup fails.
   */
  public final AutoCompleteTextView Ihaveit;

  public final TextInputEditText ajto;

  public final TextInputEditText anyjacsnev;

  public final TextInputEditText anyjaunev;

  public final AutoCompleteTextView countryofbirth;

  public final TextInputEditText csaladnev;

  public final TextInputEditText email;

  public final TextInputEditText emelet;

  public final TextInputEditText eplulet;

  public final AutoCompleteTextView familystatus;

  public final AutoCompleteTextView gender;

  public final TextInputEditText hataratlepesHelye;

  public final TextInputEditText hataratlepesIdeje;

  public final TextInputEditText hazszam;

  public final TextInputEditText kiskoru;

  public final AutoCompleteTextView kozteruletId;

  public final TextInputEditText lepcsohaz;

  public final TextInputEditText nagykoru;

  public final AutoCompleteTextView nationality;

  public final Button nextToAttachment;

  public final TextInputEditText okmanySzam;

  public final TextInputEditText otherDocument;

  public final AutoCompleteTextView passport;

  public final AutoCompleteTextView postcode;

  public final AutoCompleteTextView profession;

  public final AutoCompleteTextView rokonfok;

  public final AutoCompleteTextView szallashelyE;

  public final TextInputEditText szulDate;

  public final TextInputEditText szulTelepules;

  public final TextInputEditText szulcsnev;

  public final TextInputEditText szulunev;

  public final ImageView takePhoto;

  public final TextInputEditText telefon;

  public final TextInputEditText utca;

  public final TextInputEditText utonev;

  public final AutoCompleteTextView vegzettseg;

  /**
   * Private, so only bind calls it, after every lookup has returned a view. Many parameters share
   * the type TextInputEditText or AutoCompleteTextView, so swapping two of them would still
   * compile but bind a field to the wrong view.
   */
  private FragmentApplicationBinding(ScrollView rootView,
      AutoCompleteTextView Ihaveit, TextInputEditText ajto,
      TextInputEditText anyjacsnev, TextInputEditText anyjaunev,
      AutoCompleteTextView countryofbirth, TextInputEditText csaladnev,
      TextInputEditText email, TextInputEditText emelet,
      TextInputEditText eplulet, AutoCompleteTextView familystatus,
      AutoCompleteTextView gender, TextInputEditText hataratlepesHelye,
      TextInputEditText hataratlepesIdeje, TextInputEditText hazszam,
      TextInputEditText kiskoru, AutoCompleteTextView kozteruletId,
      TextInputEditText lepcsohaz, TextInputEditText nagykoru,
      AutoCompleteTextView nationality, Button nextToAttachment,
      TextInputEditText okmanySzam, TextInputEditText otherDocument,
      AutoCompleteTextView passport, AutoCompleteTextView postcode,
      AutoCompleteTextView profession, AutoCompleteTextView rokonfok,
      AutoCompleteTextView szallashelyE, TextInputEditText szulDate,
      TextInputEditText szulTelepules, TextInputEditText szulcsnev,
      TextInputEditText szulunev, ImageView takePhoto,
      TextInputEditText telefon, TextInputEditText utca,
      TextInputEditText utonev, AutoCompleteTextView vegzettseg) {
    this.rootView = rootView;
    this.Ihaveit = Ihaveit;
    this.ajto = ajto;
    this.anyjacsnev = anyjacsnev;
    this.anyjaunev = anyjaunev;
    this.countryofbirth = countryofbirth;
    this.csaladnev = csaladnev;
    this.email = email;
    this.emelet = emelet;
    this.eplulet = eplulet;
    this.familystatus = familystatus;
    this.gender = gender;
    this.hataratlepesHelye = hataratlepesHelye;
    this.hataratlepesIdeje = hataratlepesIdeje;
    this.hazszam = hazszam;
    this.kiskoru = kiskoru;
    this.kozteruletId = kozteruletId;
    this.lepcsohaz = lepcsohaz;
    this.nagykoru = nagykoru;
    this.nationality = nationality;
    this.nextToAttachment = nextToAttachment;
    this.okmanySzam = okmanySzam;
    this.otherDocument = otherDocument;
    this.passport = passport;
    this.postcode = postcode;
    this.profession = profession;
    this.rokonfok = rokonfok;
    this.szallashelyE = szallashelyE;
    this.szulDate = szulDate;
    this.szulTelepules = szulTelepules;
    this.szulcsnev = szulcsnev;
    this.szulunev = szulunev;
    this.takePhoto = takePhoto;
    this.telefon = telefon;
    this.utca = utca;
    this.utonev = utonev;
    this.vegzettseg = vegzettseg;
  }

  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the layout parameters declared on the layout's root are not applied.
   */
  public static FragmentApplicationBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentApplicationBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the inflater returns the layout's own root rather than
    // parent. Attaching, when asked for, happens on the next lines.
    View root = inflater.inflate(R.layout.fragment_application, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, or addView throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentApplicationBinding bind(View rootView) {
    // Holds the ID currently being looked up. After a break it still names the view that was
    // missing, and the code after the block reports it.
    int id;
    // The only ways out of this block are the return on success and break missingId, which skips
    // to the throw below.
    missingId: {
      id = R.id.Ihaveit;
      // findChildViewById returns null when no view under rootView has this ID. The result is cast
      // to the declared type, so a view of another class carrying this ID throws
      // ClassCastException instead.
      AutoCompleteTextView Ihaveit = ViewBindings.findChildViewById(rootView, id);
      if (Ihaveit == null) {
        break missingId;
      }

      // Example: if Ihaveit is found but this lookup returns null, id already holds R.id.ajto when
      // the break leaves the block, and no later lookup runs. When several views are absent, only
      // the first in this order is reported.
      id = R.id.ajto;
      TextInputEditText ajto = ViewBindings.findChildViewById(rootView, id);
      if (ajto == null) {
        break missingId;
      }

      id = R.id.anyjacsnev;
      TextInputEditText anyjacsnev = ViewBindings.findChildViewById(rootView, id);
      if (anyjacsnev == null) {
        break missingId;
      }

      id = R.id.anyjaunev;
      TextInputEditText anyjaunev = ViewBindings.findChildViewById(rootView, id);
      if (anyjaunev == null) {
        break missingId;
      }

      id = R.id.countryofbirth;
      AutoCompleteTextView countryofbirth = ViewBindings.findChildViewById(rootView, id);
      if (countryofbirth == null) {
        break missingId;
      }

      id = R.id.csaladnev;
      TextInputEditText csaladnev = ViewBindings.findChildViewById(rootView, id);
      if (csaladnev == null) {
        break missingId;
      }

      id = R.id.email;
      TextInputEditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.emelet;
      TextInputEditText emelet = ViewBindings.findChildViewById(rootView, id);
      if (emelet == null) {
        break missingId;
      }

      id = R.id.eplulet;
      TextInputEditText eplulet = ViewBindings.findChildViewById(rootView, id);
      if (eplulet == null) {
        break missingId;
      }

      id = R.id.familystatus;
      AutoCompleteTextView familystatus = ViewBindings.findChildViewById(rootView, id);
      if (familystatus == null) {
        break missingId;
      }

      id = R.id.gender;
      AutoCompleteTextView gender = ViewBindings.findChildViewById(rootView, id);
      if (gender == null) {
        break missingId;
      }

      // The layout ID hataratlepes_helye is held in the field hataratlepesHelye. Each underscored
      // ID below maps to a camel-case field in the same way.
      id = R.id.hataratlepes_helye;
      TextInputEditText hataratlepesHelye = ViewBindings.findChildViewById(rootView, id);
      if (hataratlepesHelye == null) {
        break missingId;
      }

      id = R.id.hataratlepes_ideje;
      TextInputEditText hataratlepesIdeje = ViewBindings.findChildViewById(rootView, id);
      if (hataratlepesIdeje == null) {
        break missingId;
      }

      id = R.id.hazszam;
      TextInputEditText hazszam = ViewBindings.findChildViewById(rootView, id);
      if (hazszam == null) {
        break missingId;
      }

      id = R.id.kiskoru;
      TextInputEditText kiskoru = ViewBindings.findChildViewById(rootView, id);
      if (kiskoru == null) {
        break missingId;
      }

      id = R.id.kozterulet_id;
      AutoCompleteTextView kozteruletId = ViewBindings.findChildViewById(rootView, id);
      if (kozteruletId == null) {
        break missingId;
      }

      id = R.id.lepcsohaz;
      TextInputEditText lepcsohaz = ViewBindings.findChildViewById(rootView, id);
      if (lepcsohaz == null) {
        break missingId;
      }

      id = R.id.nagykoru;
      TextInputEditText nagykoru = ViewBindings.findChildViewById(rootView, id);
      if (nagykoru == null) {
        break missingId;
      }

      id = R.id.nationality;
      AutoCompleteTextView nationality = ViewBindings.findChildViewById(rootView, id);
      if (nationality == null) {
        break missingId;
      }

      // Bound as a Button, so only Button members are reachable through this field.
      id = R.id.nextToAttachment;
      Button nextToAttachment = ViewBindings.findChildViewById(rootView, id);
      if (nextToAttachment == null) {
        break missingId;
      }

      id = R.id.okmany_szam;
      TextInputEditText okmanySzam = ViewBindings.findChildViewById(rootView, id);
      if (okmanySzam == null) {
        break missingId;
      }

      id = R.id.otherDocument;
      TextInputEditText otherDocument = ViewBindings.findChildViewById(rootView, id);
      if (otherDocument == null) {
        break missingId;
      }

      id = R.id.passport;
      AutoCompleteTextView passport = ViewBindings.findChildViewById(rootView, id);
      if (passport == null) {
        break missingId;
      }

      id = R.id.postcode;
      AutoCompleteTextView postcode = ViewBindings.findChildViewById(rootView, id);
      if (postcode == null) {
        break missingId;
      }

      id = R.id.profession;
      AutoCompleteTextView profession = ViewBindings.findChildViewById(rootView, id);
      if (profession == null) {
        break missingId;
      }

      id = R.id.rokonfok;
      AutoCompleteTextView rokonfok = ViewBindings.findChildViewById(rootView, id);
      if (rokonfok == null) {
        break missingId;
      }

      id = R.id.szallashely_e;
      AutoCompleteTextView szallashelyE = ViewBindings.findChildViewById(rootView, id);
      if (szallashelyE == null) {
        break missingId;
      }

      id = R.id.szul_date;
      TextInputEditText szulDate = ViewBindings.findChildViewById(rootView, id);
      if (szulDate == null) {
        break missingId;
      }

      id = R.id.szul_telepules;
      TextInputEditText szulTelepules = ViewBindings.findChildViewById(rootView, id);
      if (szulTelepules == null) {
        break missingId;
      }

      id = R.id.szulcsnev;
      TextInputEditText szulcsnev = ViewBindings.findChildViewById(rootView, id);
      if (szulcsnev == null) {
        break missingId;
      }

      id = R.id.szulunev;
      TextInputEditText szulunev = ViewBindings.findChildViewById(rootView, id);
      if (szulunev == null) {
        break missingId;
      }

      // Bound as an ImageView, unlike the text views around it.
      id = R.id.takePhoto;
      ImageView takePhoto = ViewBindings.findChildViewById(rootView, id);
      if (takePhoto == null) {
        break missingId;
      }

      id = R.id.telefon;
      TextInputEditText telefon = ViewBindings.findChildViewById(rootView, id);
      if (telefon == null) {
        break missingId;
      }

      id = R.id.utca;
      TextInputEditText utca = ViewBindings.findChildViewById(rootView, id);
      if (utca == null) {
        break missingId;
      }

      id = R.id.utonev;
      TextInputEditText utonev = ViewBindings.findChildViewById(rootView, id);
      if (utonev == null) {
        break missingId;
      }

      // This is the last lookup. Reaching the return below means all 36 views were found.
      id = R.id.vegzettseg;
      AutoCompleteTextView vegzettseg = ViewBindings.findChildViewById(rootView, id);
      if (vegzettseg == null) {
        break missingId;
      }

      // The root is cast to ScrollView only here. A layout with a different root type therefore
      // fails with ClassCastException after every child lookup has succeeded.
      return new FragmentApplicationBinding((ScrollView) rootView, Ihaveit, ajto, anyjacsnev,
          anyjaunev, countryofbirth, csaladnev, email, emelet, eplulet, familystatus, gender,
          hataratlepesHelye, hataratlepesIdeje, hazszam, kiskoru, kozteruletId, lepcsohaz, nagykoru,
          nationality, nextToAttachment, okmanySzam, otherDocument, passport, postcode, profession,
          rokonfok, szallashelyE, szulDate, szulTelepules, szulcsnev, szulunev, takePhoto, telefon,
          utca, utonev, vegzettseg);
    }
    // getResourceName turns the int ID into its full "package:type/entry" name, e.g. an ID under
    // this package's id type named email becomes "hu.mivador.menedekes:id/email".
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
