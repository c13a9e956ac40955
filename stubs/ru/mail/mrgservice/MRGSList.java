// Stand-in for the MRGS service's list type: a plain list.
package ru.mail.mrgservice;

import java.util.ArrayList;

public class MRGSList extends ArrayList<Object> {
}
